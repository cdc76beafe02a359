package im.yixin.sdk.api;

import im.yixin.sdk.util.YixinConstants;

/** Stand-in for the Yixin Android SDK (not served): sending a message; scene 0 friend, 1 Moments. */
public final class SendMessageToYX {

    public static class Req extends BaseReq {
        public YXMessage message;
        public int scene;

        @Override
        public int getType() {
            return YixinConstants.REQ_SEND_MESSAGE_TYPE;
        }
    }
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat Android SDK (not served in this package): sending a message. */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

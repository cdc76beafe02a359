package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import im.yixin.sdk.util.YixinConstants;

/**
 * Stand-in for the Yixin Android SDK (not served), speaking the intents and extras named in
 * YixinConstants. Yixin counts as installed when the package manager knows its package (a test
 * installs it). Yixin's answer comes back in the extra INTENT_EXTRA_KEY_RESP_ERROR_CODE of the
 * Intent that starts the app's YXEntryActivity; a message Yixin hands to the app comes with
 * INTENT_EXTRA_KEY_REQ_CMD_TYPE and its title in KEY_CONTENT.
 */
public class YXAPIFactory {

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            public boolean isYXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(YixinConstants.YIXIN_APP_PACKAGE_NAME, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean registerApp() {
                if (!isYXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(YixinConstants.INTENT_ACTION_REGISTER)
                        .setPackage(YixinConstants.YIXIN_APP_PACKAGE_NAME);
                intent.putExtra(YixinConstants.KEY_APP_PACKAGE, context.getPackageName());
                intent.putExtra(YixinConstants.KEY_CONTENT, appId);
                intent.putExtra(YixinConstants.KEY_SDK_VERSION, YixinConstants.VALUE_SDK_VERSION);
                context.sendBroadcast(intent, YixinConstants.PERMISSION_NAME_BROADCAST_YIXIN_RECEIVER);
                return true;
            }

            public boolean sendRequest(BaseReq req) {
                if (!isYXAppInstalled() || !(req instanceof SendMessageToYX.Req)) {
                    return false;
                }
                SendMessageToYX.Req send = (SendMessageToYX.Req) req;
                Intent intent = new Intent(YixinConstants.INTENT_ACTION_SHARE_CONTENT)
                        .setPackage(YixinConstants.YIXIN_APP_PACKAGE_NAME);
                intent.putExtra(YixinConstants.KEY_APP_PACKAGE, context.getPackageName());
                intent.putExtra(YixinConstants.KEY_SDK_VERSION, YixinConstants.VALUE_SDK_VERSION);
                intent.putExtra(YixinConstants.INTENT_EXTRA_KEY_REQ_CMD_TYPE, req.getType());
                intent.putExtra(YixinConstants.INTENT_EXTRA_KEY_REQ_TRANSCACTION_ID, req.transaction);
                intent.putExtra("appId", appId);
                intent.putExtra("scene", send.scene);
                intent.putExtra("title", send.message.title);
                intent.putExtra("description", send.message.description);
                intent.putExtra("thumbData", send.message.thumbData);
                if (send.message.messageData instanceof YXTextMessageData) {
                    intent.putExtra("text", ((YXTextMessageData) send.message.messageData).text);
                } else if (send.message.messageData instanceof YXWebPageMessageData) {
                    intent.putExtra("webPageUrl", ((YXWebPageMessageData) send.message.messageData).webPageUrl);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
                if (intent == null) {
                    return false;
                }
                if (intent.hasExtra(YixinConstants.INTENT_EXTRA_KEY_RESP_ERROR_CODE)) {
                    BaseResp resp = new BaseResp();
                    resp.errCode = intent.getIntExtra(YixinConstants.INTENT_EXTRA_KEY_RESP_ERROR_CODE, 0);
                    resp.transaction = intent.getStringExtra(YixinConstants.INTENT_EXTRA_KEY_RESP_TRANSCACTION_ID);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.getIntExtra(YixinConstants.INTENT_EXTRA_KEY_REQ_CMD_TYPE, 0)
                        == YixinConstants.REQ_SEND_MESSAGE_TYPE) {
                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                    req.transaction = intent.getStringExtra(YixinConstants.INTENT_EXTRA_KEY_REQ_TRANSCACTION_ID);
                    req.message = new YXMessage();
                    req.message.title = intent.getStringExtra(YixinConstants.KEY_CONTENT);
                    handler.onReq(req);
                    return true;
                }
                return false;
            }
        };
    }
}

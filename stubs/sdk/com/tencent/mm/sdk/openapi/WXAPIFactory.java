package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat Android SDK (not served in this package). WeChat counts as installed
 * when the package manager knows its package (a test installs it); a message goes to WeChat as an
 * Intent with its parts as extras, and WeChat's answer comes back in the extras KEY_ERRCODE and
 * KEY_TRANSACTION of the Intent that starts the app's WXEntryActivity.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.openapi.SEND";
    public static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    /**
     * checkSignature is ignored; the WeChat SDK then verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // Only checks that WeChat is installed; the SDK also checks WeChat's version.
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public boolean registerApp(String id) {
                registered = id;
                return isWXAppInstalled();
            }

            // Only responses reach the handler; the SDK also passes WeChat's requests to onReq.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(KEY_ERRCODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(KEY_ERRCODE, 0);
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            public boolean sendReq(BaseReq req) {
                // There is no checkArgs here; the SDK refuses a request whose arguments are
                // invalid.
                if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE);
                intent.putExtra("appId", registered == null ? appId : registered);
                intent.putExtra("caller", context.getPackageName());
                intent.putExtra("transaction", send.transaction);
                intent.putExtra("scene", send.scene);
                intent.putExtra("description", send.message.description);
                intent.putExtra("thumbData", send.message.thumbData);
                if (send.message.mediaObject instanceof WXTextObject) {
                    intent.putExtra("text", ((WXTextObject) send.message.mediaObject).text);
                } else if (send.message.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra("webpageUrl", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}

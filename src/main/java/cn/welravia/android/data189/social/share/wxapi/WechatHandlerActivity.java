/*
 * Receives a WeChat share result sent to this activity, shows a toast for the outcome and closes
 * itself. onCreate builds an IWXAPI with the configured app id and passes the intent to
 * handleIntent together with the handler made in the constructor. handleIntent then calls onResp
 * or onReq. Only a successful send (errCode 0) also reports the share through
 * Utils.snsShareRequest with the WECHAT type.
 */
package cn.welravia.android.data189.social.share.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig;
import cn.welravia.android.data189.social.share.utils.Utils;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    private IWXAPIEventHandler handler;
    private WechatHandlerActivity activity;
    private Context context = this;

    public WechatHandlerActivity() {
        final WechatHandlerActivity self = this;
        // Created in the constructor, so it already exists when onCreate hands it to handleIntent.
        handler = new IWXAPIEventHandler() {
            @Override
            public final void onResp(BaseResp resp) {
                Log.e("WXEntryActivity onResp", resp.errCode + "");
                switch (resp.errCode) {
                case -2: //用户取消
                    Utils.showToast(self.context, "分享取消", false);
                    break;

                case -4: //发送被拒绝
                    Utils.showToast(self.context, "分享失败", false);
                    break;
                case 0: //发送成功
                    Utils.showToast(self.context, "分享成功", false);
                    Utils.snsShareRequest(self.context,
                            FFSOCIALSNSSocialShareConfig.ShareType.WECHAT);
                    break;
                // Any errCode not listed is shown as a failure, and no share is reported for it.
                default:
                    Utils.showToast(self.context, "分享失败", false);
                    break;
                }
                // Runs after the toast for every errCode, and then finish closes the activity.
                // self.activity is non-null here only because onCreate assigns it before
                // handleIntent is called.
                self.activity.onShowMessageFromWXReq(resp);
                self.finish();
            }

            @Override
            public final void onReq(BaseReq req) {
                Log.e("WXEntryActivity onResp", req.toString());
                // Requests are only logged, because the switch has just an empty default.
                switch (req.getType()) {
                default: {
                }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must stay ahead of handleIntent, because the handler's onResp dereferences activity.
        activity = this;
        String wxAppId = FFSOCIALSNSSocialShareConfig.WechatConfig.getAppId();

        IWXAPI wxApi = WXAPIFactory.createWXAPI(this.context, wxAppId, false);
        wxApi.handleIntent(getIntent(), this.handler);
    }

    public static void setOnWechatShareResult(
            OnWechatShareResultListener listener) {

    }

    public void onShowMessageFromWXReq(BaseResp resp) {

    }

    public abstract static class OnWechatShareResultListener {
        protected void onFail() {
        }

        protected void onCancel() {
        }

        protected void onSuccess(Object response) {
        }
    }
}

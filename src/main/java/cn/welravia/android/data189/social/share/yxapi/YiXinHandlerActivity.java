/*
 * Overrides BaseYXEntryActivity's hooks to react to Yixin callbacks. A response shows a toast for
 * its errCode, reports a successful share through Utils.snsShareRequest with the YIXIN type,
 * passes the response to onShowMessageFromYXReq and finishes. A send-message request shows its
 * message title as a toast. getIYXAPI supplies one cached API instance built from the configured
 * Yixin app id.
 */
package cn.welravia.android.data189.social.share.yxapi;

import android.content.Context;
import android.util.Log;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig;
import cn.welravia.android.data189.social.share.utils.Utils;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.util.YixinConstants;

public class YiXinHandlerActivity extends BaseYXEntryActivity {
    private Context context = this;
    /**
     * Set in onResume and onRestart. onResp falls back to this when neither has run yet, so
     * onShowMessageFromYXReq is never called on null.
     */
    private YiXinHandlerActivity activity;
    /**
     * Created on the first getIYXAPI call and reused afterwards.
     */
    private IYXAPI api = null;

    @Override
    protected void onResume() {
        this.activity = this;
        super.onResume();
    }

    @Override
    protected void onRestart() {
        this.activity = this;
        super.onRestart();
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("onReq", req.toString());
        switch (req.getType()) {
        case YixinConstants.REQ_SEND_MESSAGE_TYPE: // 收到易信的分享消息
            // Only requests of the send-message type reach this cast, and the toast shows that
            // message's title.
            SendMessageToYX.Req sendReq = (SendMessageToYX.Req) req;
            Utils.showToast(this.context, sendReq.message.title, false);
            break;
        default:
            break;
        }
        // Every request closes the activity, whether its type was handled or not.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(" IYXAPICallbackEventHandler onResp", resp.errCode + "");
        switch (resp.errCode) {
        case -4: // 用户拒绝授权 （发送分享被拒绝）
            Utils.showToast(this.context, "分享失败", false);
            break;
        case -2: // 用户取消 （发送取消）
            Utils.showToast(this.context, "分享取消", false);
            break;
        case 0: // 用户同意 （发送成功）
            Utils.showToast(this.context, "分享成功", false);
            Utils.snsShareRequest(this.context, FFSOCIALSNSSocialShareConfig.ShareType.YIXIN);
            break;
        // Codes other than 0, -2 and -4 are shown as failures, and no share is reported for them.
        default:
            Utils.showToast(this.context, "分享失败", false);
            break;
        }

        if (this.activity == null) {
            this.activity = this;
        }
        this.activity.onShowMessageFromYXReq(resp);
        finish();
    }

    public void onShowMessageFromYXReq(BaseResp resp) {

    }

    @Override
    protected IYXAPI getIYXAPI() {
        if (this.api == null) {
            this.api = YXAPIFactory.createYXAPI(this,
                    FFSOCIALSNSSocialShareConfig.YixinConfig.getAppId());
        }
        return this.api;
    }

}

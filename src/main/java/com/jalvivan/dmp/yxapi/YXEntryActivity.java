/*
 * Handles Yixin SDK callbacks for sharing. A request or a share result becomes a toast, and the
 * activity closes itself after each callback. getIYXAPI supplies the API object. It creates that
 * object on its first call, using the app id from the share config, and returns the same object on
 * later calls.
 */
package com.jalvivan.dmp.yxapi;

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

public class YXEntryActivity extends BaseYXEntryActivity {
	/**
	 * Holds the activity itself, so the toasts and the share report use this activity as their
	 * Context.
	 */
	private Context context = this;
    private IYXAPI api = null;

	/**
	 * Type 1 is cast to SendMessageToYX.Req and its title shown. The activity always finishes
	 * afterwards.
	 */
	@Override
	public void onReq(BaseReq req) {
		Log.e("ffcs", req.toString());
		switch (req.getType()) {
		case 1:
			SendMessageToYX.Req sendReq = (SendMessageToYX.Req) req;
			Utils.showToast(context, sendReq.message.title, false);
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(" IYXAPICallbackEventHandler onResp", resp.errCode+"");
		// -4 and unknown codes both show failure, and -2 shows cancel. Only 0 reports the share
		// through snsShareRequest.
		switch (resp.errCode) {
			case -4:
				Utils.showToast(context, "分享失败", false);
				break;
			case -2:
				Utils.showToast(context, "分享取消", false);
				break;
			case 0:
				Utils.showToast(context, "分享成功", false);
				
				// Runs only after the success toast, and reports the share with YIXIN as its type.
				Utils.snsShareRequest(context, FFSOCIALSNSSocialShareConfig.ShareType.YIXIN);
				break;
			default:
				Utils.showToast(context, "分享失败", false);
				break;
		}
		finish();

	}

	@Override
	protected IYXAPI getIYXAPI() {
        // The null check means the factory runs once, and every later call gets the cached
        // instance.
        if (api == null) {
            api = YXAPIFactory.createYXAPI(this, FFSOCIALSNSSocialShareConfig.YixinConfig.getAppId());
        }
		return api;
	}
}

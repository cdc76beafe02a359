/*
 * Checks that WeChat is installed and supports the API, registers the app id, then shows a
 * two-item dialog whose choice is handled by WechatShareChoiceListener. If either check fails,
 * only a toast is shown and no dialog appears.
 */
package cn.welravia.android.data189.social.share;

import android.app.AlertDialog;
import android.content.Context;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.WechatConfig;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.Utils;
import cn.welravia.android.data189.social.share.wxapi.WechatHandlerActivity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享处理者
 * 
 */
final class WechatShareHandler {

	WechatShareHandler() {
		new WechatHandlerActivity.OnWechatShareResultListener() {};
	}

	final void share(Context context, ShareType type, String title) {

		String appId = WechatConfig.getAppId();
		IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, false);

		boolean isWXInstalled = false;

		// registerApp runs only after both the install check and the API support check pass.
		if (iwxApi.isWXAppInstalled()) {
			if ((iwxApi.isWXAppSupportAPI())) {
				iwxApi.registerApp(appId);
				isWXInstalled = true;
			} else {
				Utils.showToast(context, "微信版本过低", false);
			}
		} else {
			Utils.showToast(context, "微信未安装", false);
		}

		if (isWXInstalled) {

			// A null title falls back to the WeChat share string resource that ShareHelper
			// resolves.
			if (title == null) {
				title = context.getText(ShareHelper.getFbShareWechatId(context))
						.toString();
			}

			// Item order matters, because the choice listener maps index 0 and index 1 to the
			// friends flag.
			CharSequence[] items = new CharSequence[] { "分享给微信好友", "分享给微信朋友圈" };
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(
					"选择微信分享方式").setItems(items,
					new WechatShareChoiceListener(this, context, appId, type, title)).create();
			dialog.show();

		}
	}
	
}

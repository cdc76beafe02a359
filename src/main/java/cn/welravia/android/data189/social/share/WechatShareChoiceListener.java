/*
 * Handles the WeChat target dialog by opening ShareEditActivity with the app id, share type and
 * title, then finishing the current context, which must therefore be an Activity.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.WechatConfig;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;

final class WechatShareChoiceListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String appId;
	private final ShareType shareType;
	private final String title;

	WechatShareChoiceListener(WechatShareHandler handler, Context context, String appId,
			ShareType shareType, String title) {
		this.context = context;
		this.appId = appId;
		this.shareType = shareType;
		this.title = title;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		i.setClass(context, ShareEditActivity.class);
		i.putExtra("APP_ID", appId);
		i.putExtra("SHARE_TYPE", shareType);
		i.putExtra("TITLE", title);
		// Item 0 sets the friends flag to false and item 1 sets it to true, matching the item
		// order of WechatShareHandler's dialog. The choice is stored both in WechatConfig and as
		// the WECHAT_FRIENDS extra; any other index leaves both unset.
		switch (which) {
		case 0:
			WechatConfig.setWechatFriends(false);
			i.putExtra("WECHAT_FRIENDS", false);
			break;
		case 1:
			WechatConfig.setWechatFriends(true);
			i.putExtra("WECHAT_FRIENDS", true);
			break;
		default:
			break;
		}
		context.startActivity(i);

		((Activity) context).finish();
	}

}

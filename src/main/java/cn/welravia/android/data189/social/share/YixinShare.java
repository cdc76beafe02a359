/*
 * Shares content to Yixin in two steps linked by a static flag in
 * FFSOCIALSNSSocialShareConfig.YixinConfig. showShareChoice registers the app and asks whether to
 * send to friends or to the friends circle. It stores that choice in the flag and opens
 * ShareEditActivity. shareToYixin later registers again and lets Utils.convertMsg rewrite the
 * text, then sends a webpage message with a thumbnail or a text message, with the scene taken from
 * the flag.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.Utils;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;
import cn.welravia.android.data189.social.share.wxapi.WechatHandlerActivity;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;

final class YixinShare {

	/**
	 * context must be an Activity: the click handler casts it and finishes it after starting
	 * ShareEditActivity, so any other Context type throws ClassCastException on click.
	 */
	final void showShareChoice(final Context context, final FFSOCIALSNSSocialShareConfig.ShareType type,String title) {
		final String appId = FFSOCIALSNSSocialShareConfig.YixinConfig.getAppId();
		// 注册
		if (registerYixinApp(context, appId)) {
			// Only a null title falls back to the string resource found through
			// ShareHelper.getFbShareYixinId; an empty title is kept as given.
			final String shareTitle = (title == null ? context.getText(ShareHelper.getFbShareYixinId(context)).toString() : title);
			// 创建选择分享方式的Dialog
			final CharSequence[] sequences = { "分享给易信好友", "分享给易信朋友圈" };
			new AlertDialog.Builder(context).setTitle("选择易信分享方式").setItems(sequences, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(context, ShareEditActivity.class);
					intent.putExtra("APP_ID", appId);
					intent.putExtra("SHARE_TYPE", type);
					intent.putExtra("TITLE", shareTitle);
					// Index 0 (friends) stores false and index 1 (circle) stores true, both in the
					// extra and in the static flag that shareToYixin reads.
					switch (which) {
					case 0:
						intent.putExtra("YIXIN_FRIENDS", false);
						FFSOCIALSNSSocialShareConfig.YixinConfig.setYixinFriends(false);
						break;
					case 1:
						intent.putExtra("YIXIN_FRIENDS", true);
						FFSOCIALSNSSocialShareConfig.YixinConfig.setYixinFriends(true);
						break;
					}
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}).create().show();
		}
	}



	/**
	 * 注册易信APP
	 */
	private static boolean registerYixinApp(Context context, String appId) {
		// Returns true only when Yixin is installed, after registering the app id; otherwise it
		// shows a toast and returns false, so callers do nothing more.
		boolean registered = false;
		//创建IYXAPI对象
		IYXAPI api = YXAPIFactory.createYXAPI(context, appId);
		if (api.isYXAppInstalled()) {
			//向易信注册应用
			api.registerApp();
			registered = true;
		} else {
			Utils.showToast(context, "易信未安装", false);
		}
		return registered;
	}

	/**
	 * 以易信分享
	 */
	final void shareToYixin(final Context context, String title, final String image,
							FFSOCIALSNSSocialManager.OnSocialShareListener listener) {
		final String appId = FFSOCIALSNSSocialShareConfig.YixinConfig.getAppId();
		//分享内容
		final String content = title;
		Log.e("shareTo->yixin", "content:" + content + " image:" + image);
		if (registerYixinApp(context, appId)) {
			// Everything is built and sent inside the callback, so nothing goes out until the
			// conversion completes; contentStr replaces the raw title in both message kinds.
			Utils.convertMsg(context, content, FFSOCIALSNSSocialShareConfig.ShareType.YIXIN, new Utils.ConvertCallback() {
				@Override
				public void onConvertComplete(String contentStr) {
					Log.d("YixinShare","短地址转化成功。" + contentStr);

					Bitmap bmpImg = null;
					// A null path, or a file decodeFile cannot read, leaves bmpImg null and
					// selects the text branch.
					if (image != null) {
						bmpImg = BitmapFactory.decodeFile(image);
					}
					//创建IYXAPI对象
					IYXAPI api = YXAPIFactory.createYXAPI(context, appId);
					YXMessage message = null;
					// After the branch, the scene comes from the static flag: true (the circle
					// choice) gives 1, and otherwise it is 0.
					SendMessageToYX.Req req = new SendMessageToYX.Req();
					//有图片时发送网页消息，否则发送文本消息
					if (bmpImg != null) {
						YXWebPageMessageData wpObj = new YXWebPageMessageData();
						wpObj.webPageUrl = "http://www.portal.example";
						message = new YXMessage(wpObj);
						message.description = contentStr;
						// The thumbnail is forced to 80x80 whatever the source ratio and is
						// recycled inside bitmapToPng; the full bitmap is recycled next, since
						// only the PNG bytes are kept.
						Bitmap thumb = Bitmap.createScaledBitmap(bmpImg, 80, 80, true);
						message.thumbData = bitmapToPng(thumb, true);
						req.transaction = buildTransaction("webpage");
						bmpImg.recycle();
					} else {
						YXTextMessageData textObj = new YXTextMessageData();
						textObj.text = contentStr;
						message = new YXMessage();
						message.messageData = textObj;
						message.description = contentStr;
						req.transaction = buildTransaction("text");
					}
					//构造消息体
					req.message = message;
					//易信朋友分享场景
					req.scene = FFSOCIALSNSSocialShareConfig.YixinConfig.getYixinFriends() ? 1 : 0;
					//调用api接口发送数据
					api.sendRequest(req);
				}
			});
		}
	}

	private static String buildTransaction(String type) {
		// Appends the current milliseconds to the type, so "text" at 12345 ms gives "text12345"; a
		// null type yields only the digits.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * When recycle is true, the bitmap is recycled right after compressing, so the caller must not
	 * touch it afterwards.
	 */
	private static byte[] bitmapToPng(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle) bmp.recycle();
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	YixinShare() {
		super();
		new WechatHandlerActivity.OnWechatShareResultListener() {
			@Override
			protected void onFail() {
			}

			@Override
			protected void onCancel() {
			}

			@Override
			protected void onSuccess(Object response) {
			}
		};
	}

}

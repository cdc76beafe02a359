/*
 * Authorizes and posts to Tencent Weibo through its SDK. login checks for a saved ACCESS_TOKEN
 * and, without one, registers an OnAuthListener with AuthHelper and starts single sign-on. On
 * success the token fields are saved to shared persistence; when the client app is missing or too
 * old, ShareAuthActivity is opened with an OAuth2 URL instead. share stores the context, listener
 * and text in fields, decodes an optional picture, converts the text, then posts with addWeibo or
 * addPic. The HttpCallback built in the constructor reads those fields, so they must be set before
 * a post starts.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager.OnSocialShareListener;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.TencentConfig;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.ShareLog;
import cn.welravia.android.data189.social.share.utils.Utils;
import cn.welravia.android.data189.social.share.utils.Utils.ConvertCallback;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 腾讯微博分享处理者
 * 
 */
final class TencentShareHandler {

	/**
	 * Set by share and read by the shared callback, which therefore reports to whatever context
	 * and listener the latest share stored.
	 */
	private Context context;
	private OnSocialShareListener listener;

	private HttpCallback callback;
	/**
	 * Caption passed to ShareAuthActivity when single sign-on cannot run; set by login.
	 */
	private String title;

	private String text;
	/**
	 * Decoded image for the current share, or null for a text-only post.
	 */
	private Bitmap picture;

	TencentShareHandler() {

		// One callback serves every post. Success needs a result that is both unexpired and
		// successful, and it also records the share through Utils.snsShareRequest before notifying
		// the listener. Any other result shows the SDK's error message and reports false.
		callback = new HttpCallback() {
			@SuppressWarnings({ "rawtypes", "deprecation" })
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				if (!result.isExpires() && result.isSuccess()) {

					// 提交分享记录
					Utils.snsShareRequest(context, ShareType.TENCENT);
					Utils.showToast(context, "分享成功", false);
					listener.onShareComplete(true, ShareType.TENCENT);
				} else {
					Utils.showToast(context, result.getError_message(), false);
					listener.onShareComplete(false, ShareType.TENCENT);
				}
			}
		};
	}

	final void login(final Context context, String title, final OnSocialShareListener listener) {
		// A non-empty saved token counts as logged in; expiry is not checked here.
		if (hasAccessToken(context)) {
			listener.onAuthComplete(true, ShareType.TENCENT);

		} else { // 未登录过
			if (title == null) {
				this.title = context.getText(ShareHelper.getFbAuthTencentId(context)).toString();
			} else {
				this.title = title;
			}
			
			// The app key is parsed with Long.valueOf, so a non-numeric key throws
			// NumberFormatException before any authorization starts.
			AuthHelper.register(context, Long.valueOf(TencentConfig.getAppKey()),
					TencentConfig.getAppSecret(), new OnAuthListener() {

						@Override
						public void onAuthPassed(String name, WeiboToken token) {
							ShareLog.d("onAuthPassed. token:" + token.toString());
							// Saves the token fields under the keys that hasAccessToken and share
							// read back; AUTHORIZETIME is stored in whole seconds since the epoch.
							Util.saveSharePersistent(context, "ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(context, "EXPIRES_IN",
									String.valueOf(token.expiresIn));
							Util.saveSharePersistent(context, "OPEN_ID",
									token.openID);
							Util.saveSharePersistent(context, "OPEN_KEY",
									token.omasKey);
							Util.saveSharePersistent(context, "CLIENT_ID",
									TencentConfig.getAppKey());
							Util.saveSharePersistent(context, "AUTHORIZETIME",
									String.valueOf(System.currentTimeMillis() / 1000l));
							((Activity) context).finish();
							// Success is reported to the manager's global listener, not the
							// listener argument, after the current context is finished as an
							// Activity.
							FFSOCIALSNSSocialManager.getSocialShareListener()
									.onAuthComplete(true, ShareType.TENCENT);
							AuthHelper.unregister(context);
						}

						@Override
						public void onAuthFail(int result, String err) {
							ShareLog.d("onAuthFail.result:" + result + " err:" + err);
							// On failure the result is logged and the auth listener is
							// unregistered.
							AuthHelper.unregister(context);
						}

						@Override
						public void onWeiBoNotInstalled() {
							ShareLog.d("onWeiBoNotInstalled.");
							Intent i = new Intent(context, ShareAuthActivity.class);
							i.putExtra("TITLE", TencentShareHandler.this.title);
							String appKey = TencentConfig.getAppKey();
							i.putExtra("APP_KEY", appKey);
							// Falls back to the browser OAuth2 flow. The state value is random:
							// Math.random() in [0,1) times 1000 truncates to 0..999, and adding
							// 111 gives 111..1110.
							i.putExtra(
									"URL",
									"https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id="
											+ appKey
											+ "&response_type=token&redirect_uri="
											+ TencentConfig.getRedirectUrl()
											+ "&state="
											+ ((int) (Math.random() * 1000) + 111));
							i.putExtra("SHARE_TYPE", ShareType.TENCENT);
							context.startActivity(i);
							AuthHelper.unregister(context);
							((Activity) context).finish();
						}

						@Override
						public void onWeiboVersionMisMatch() {
							ShareLog.d("onWeiboVersionMisMatch.");
							// Same web fallback as when the client app is not installed.
							Intent i = new Intent(context, ShareAuthActivity.class);
							i.putExtra("TITLE", TencentShareHandler.this.title);
							String appKey = TencentConfig.getAppKey();
							i.putExtra("APP_KEY", appKey);
							i.putExtra(
									"URL",
									"https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id="
											+ appKey
											+ "&response_type=token&redirect_uri="
											+ TencentConfig.getRedirectUrl()
											+ "&state="
											+ ((int) (Math.random() * 1000) + 111));
							i.putExtra("SHARE_TYPE", ShareType.TENCENT);
							context.startActivity(i);
							AuthHelper.unregister(context);
							((Activity) context).finish();

						}
					});
			// Starts single sign-on; the listener registered above receives the outcome.
			AuthHelper.auth(context, "");
		}
	}

	/**
	 * True for any non-null, non-empty saved token.
	 */
	static boolean hasAccessToken(Context context) {
		String access_token = Util.getSharePersistent(context, "ACCESS_TOKEN");
		return access_token != null && !"".equals(access_token);
	}

	final void share(final Context context, String title, String text, String pic,
			final OnSocialShareListener listener) {
		this.context = context;
		this.listener = listener;
		this.text = text;
		String token = Util.getSharePersistent(context, "ACCESS_TOKEN");
		AccountModel accessToken = new AccountModel(token);
		final WeiboAPI weiboAPI = new WeiboAPI(accessToken);
		// A share without a picture must not post the one kept from an earlier share.
		this.picture = null;
		if (pic != null) {
			this.picture = BitmapFactory.decodeFile(pic);
		}
		// The expiry check decides between posting now and reopening authorization for TENCENT.
		if (!weiboAPI.isAuthorizeExpired(context)) { // 如果已经出权,则直接分享

			Utils.convertMsg(context, this.text, ShareType.TENCENT,
					new ConvertCallback() {

						@Override
						public void onConvertComplete(String msg) {
							TencentShareHandler.this.text = msg;
							// A null picture selects a text-only addWeibo, otherwise addPic sends
							// the bitmap; both use json format, zero coordinates and the shared
							// callback.
							if (picture == null) {
								weiboAPI.addWeibo(context, TencentShareHandler.this.text, "json", 0.0, 0.0,
										0, 0, callback, null,
										4);
							} else {
								weiboAPI.addPic(context, TencentShareHandler.this.text, "json", 0.0,
										0.0, picture, 0, 0, callback,
										null, 4);
								picture.recycle();
							}
						}
					});

		} else { // 授权已经过期,重登录授权并分享
			FFSOCIALSNSSocialManager.getSocialShareService().openShareAuth(context, ShareType.TENCENT, title);
		}

	}
}

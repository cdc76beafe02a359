/*
 * Authorizes and posts to Sina Weibo through the Weibo SDK. Both login and share start by reading
 * the stored OAuth2 token from AccessTokenKeeper. With a valid token, login reports success at
 * once and share posts directly. With a missing or invalid token, login starts the SDK's web
 * authorization and share asks the shared social service to open its authorization screen.
 * ssoLogin tries single sign-on first and falls back to login on an SDK exception; on success it
 * stores the token so later share calls find it.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager.OnSocialShareListener;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.SinaConfig;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.Utils;
import cn.welravia.android.data189.social.share.utils.Utils.ConvertCallback;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

/**
 * 新浪微博分享处理者
 * 
 */
final class SinaShareHandler {

	/**
	 * Weibo client instance, created by login or ssoLogin right before it is used for
	 * authorization.
	 */
	private Weibo sina;
	/**
	 * Set only by ssoLogin and null until then, which handleAuthResult checks before forwarding
	 * results.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Text being shared: share sets it to the raw text, and the convert callback overwrites it
	 * with the converted message before posting.
	 */
	private String content;

	/**
	 * When no valid token is stored, starts the SDK's authorize dialog with title as its caption;
	 * in this method the listener is called only on the already-valid path.
	 */
	final void login(final Context context, String title, final OnSocialShareListener listener) {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
		if (accessToken.isSessionValid()) {
			listener.onAuthComplete(true, ShareType.SINA);
		} else { // 未登录过
			if (title == null) {
				// A null title falls back to the string resource whose id ShareHelper resolves for
				// this context.
				title = context.getText(ShareHelper.getFbAuthSinaId(context)).toString();
			}
			sina = Weibo.getInstance(SinaConfig.getAppKey(), SinaConfig.getRedirectUrl());
			sina.authorize(context, title);
		}
	}

	final void share(final Context context, String title, String text, final String path, final OnSocialShareListener listener) {
		final Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(context);
		content = text;
		// With a valid token the text is first passed through Utils.convertMsg, and the post
		// happens inside its callback using the converted message.
		if (accessToken.isSessionValid()) {
			// 如果已登录,直接分享
			Utils.convertMsg(context, content, ShareType.SINA,
					new ConvertCallback() {

						@Override
						public void onConvertComplete(String msg) {
							content = msg;
							StatusesAPI statusesAPI = new StatusesAPI(
									accessToken);
							// A null image path means a text-only status update; otherwise the
							// file at path is uploaded together with the text.
							if (path == null) {
								statusesAPI.update(content, null, null,
										new RequestListener() {
											@Override
											public void onIOException(
													IOException e) {
												// An I/O failure reports false to the listener and
												// shows a failure toast; the error callbacks of both
												// requests follow this same pattern.
												listener.onShareComplete(false,
														ShareType.SINA);
												Utils.showToast(context, "分享失败",
														true);
											}

											@Override
											public void onError(
													WeiboException e) {
												listener.onShareComplete(false,
														ShareType.SINA);
												Utils.showToast(context, "分享失败",
														true);
											}

											@Override
											public void onComplete(String arg0) {
												listener.onShareComplete(true,
														ShareType.SINA);
												Utils.showToast(context, "分享成功",
														true);
											}
										});
							} else {
								statusesAPI.upload(content, path, null, null,
										new RequestListener() {

											@Override
											public void onIOException(
													IOException e) {
												listener.onShareComplete(false,
														ShareType.SINA);
												Utils.showToast(context, "分享失败",
														true);
											}

											@Override
											public void onError(
													WeiboException e) {
												listener.onShareComplete(false,
														ShareType.SINA);
												Utils.showToast(context, "分享失败",
														true);
											}

											@Override
											public void onComplete(String arg0) {
												listener.onShareComplete(true,
														ShareType.SINA);
												Utils.showToast(context, "分享成功",
														true);
											}
										});
							}

						}
					});

		} else { // 未登录过
			if (title == null) {
				title = context.getText(ShareHelper.getFbAuthSinaId(context))
						.toString();
			}
			// Without a valid token nothing is posted here; the share service opens the
			// authorization screen for SINA instead, using the resolved title.
			FFSOCIALSNSSocialManager.getSocialShareService().openShareAuth(context, ShareType.SINA, title);
		}
	}

	/**
	 * Single sign-on through the installed Weibo client; the outcome arrives only after
	 * handleAuthResult forwards the activity result to mSsoHandler.
	 */
	final void ssoLogin(final Activity activity, final OnSocialShareListener listener) {
		sina = Weibo.getInstance(SinaConfig.getAppKey(), SinaConfig.getRedirectUrl());
		mSsoHandler = new SsoHandler(activity, sina);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				// An SDK exception during single sign-on falls back to the web OAuth2 login with
				// the default title.
				login(activity, null, listener); // 单点登录失败，则采用oauth2.0登录
			}

			@Override
			public void onError(WeiboDialogError arg0) {
				Utils.showToast(activity, "认证失败", false);
				listener.onAuthComplete(false, ShareType.SINA);
			}

			@Override
			public void onCancel() {
				Utils.showToast(activity, "认证取消", false);
			}

			@Override
			public void onComplete(Bundle values) {
				// The bundle carries access_token, expires_in and uid as strings.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String uid = values.getString("uid");

				Log.e("onComplete", "uid:" + uid);

				Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
						expires_in);
				// Only a token that the SDK reports as valid is saved and reported; an invalid
				// token produces no listener call.
				if (accessToken.isSessionValid()) {
					// 保存登陆用户的uid
					accessToken.setUid(uid);
					AccessTokenKeeper.setUserId(activity, uid);
					AccessTokenKeeper.keepAccessToken(activity, accessToken);
					Utils.showToast(activity, "认证成功", false);
					listener.onAuthComplete(true, ShareType.SINA);
				}
			}
		});
	}

	/**
	 * Forwards activity results to the SSO handler; results that arrive before any ssoLogin call
	 * are dropped because mSsoHandler is still null.
	 */
	final void handleAuthResult(int requestCode, int resultCode, Intent data) {
		if(mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

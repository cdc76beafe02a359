/*
 * Hosts a WebView sign-in page for the SINA or TENCENT share type named in the starting intent,
 * and reports the outcome to the share listener taken from FFSOCIALSNSSocialManager. For TENCENT,
 * the token and user fields are read from the fragment of the redirect URL, stored with
 * Util.saveSharePersistent, and then the page closes. For SINA, the code in the redirect URL is
 * exchanged for a token by a POST through AsyncWeiboRunner. requestListener then saves the user
 * id, passes the result to SinaAuthListener to store the token, opens ShareEditActivity and asks
 * handler to close this page. Errors from the page, the redirect or the token request end as a
 * failed or cancelled sign-in through the same listeners.
 */
package cn.welravia.android.data189.social.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager.OnSocialShareListener;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.SinaConfig;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.ShareLog;
import cn.welravia.android.data189.social.share.utils.Utils;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;

/**
 * 分享授权页面
 * @ClassName: ShareAuthActivity
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShareAuthActivity extends Activity {
	/**
	 * Kept so the anonymous listeners and SinaAuthListener can pass the activity wherever a
	 * Context is needed.
	 */
	private Context context = this;

	private ProgressBar progressBar;

	private WeiboAuthListener authListener;
	private OnSocialShareListener shareListener;

	/**
	 * Read once in onCreate from the SHARE_TYPE extra; every WebView callback below switches on
	 * it, and only SINA and TENCENT get any handling.
	 */
	private ShareType shareType;

	private WebView webView;
	
	/**
	 * Set only after a TENCENT token is stored, so when both URL hooks see the same token URL,
	 * only the first one saves it and reports success.
	 */
	private boolean authDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(ShareHelper.getFbShareAuthId(context));

		// The starting intent supplies SHARE_TYPE, URL and TITLE, plus APP_KEY, which is read only
		// for TENCENT and stored as the client id.
		shareType = (ShareType) getIntent().getSerializableExtra("SHARE_TYPE");
		
		//sina
		authListener = new SinaAuthListener(handler);
		// Fetched once here; every result for both types is reported to it, so it has to be
		// registered with FFSOCIALSNSSocialManager before this page starts.
		shareListener = FFSOCIALSNSSocialManager.getSocialShareListener();

		// All cookies are cleared before the first load, so the sign-in page starts without a
		// session left by an earlier login.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		String url = getIntent().getStringExtra("URL");
		String title = getIntent().getStringExtra("TITLE");

		TextView tvTitle = (TextView) this.findViewById(ShareHelper
				.getTvTitleId(context));
		tvTitle.setText(title);

		Button btnBack = (Button) this.findViewById(ShareHelper
				.getBtnLeftId(context));
		btnBack.setOnClickListener(clickListener);

		Button cleanBtn = (Button) this.findViewById(ShareHelper
				.getBtnRightId(context));
		// The right-hand title button is hidden, so back is the only button on this page.
		cleanBtn.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(ShareHelper
				.getPbLoadingId(context));

		webView = (WebView) findViewById(ShareHelper.getWvAuthId(context));
		WebSettings webSettings = webView.getSettings();
		// JavaScript is turned on for the sign-in pages, and wide viewport lets the page's
		// viewport settings decide its layout width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only values from 0 to 100 reach the bar; anything else leaves it unchanged.
				if (newProgress >= 0 && newProgress <= 100) {
					progressBar.setProgress(newProgress);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				switch (shareType) {
					case TENCENT:
						// Tencent returns its result in the URL fragment and the fields are read
						// by position: access_token, expires_in, openid, openkey, refresh_token,
						// one skipped field, name, nick. For example,
						// "...#access_token=abc&expires_in=86400&..." gives access_token "abc". A
						// URL with no '#', fewer than 8 fields, or a field with nothing after '='
						// stores nothing and is reported as a failed sign-in.
						if(-1 != url.indexOf("access_token") && !authDone){
							ShareLog.d("tencent auth result received");
							try {
							String results[] = url.split("#");
							String vals[] = results[1].split("&");
							String access_token = vals[0].split("=")[1];
							String expires_in = vals[1].split("=")[1];
							String openid = vals[2].split("=")[1];
							String openkey = vals[3].split("=")[1];
							String refresh_token = vals[4].split("=")[1];
							vals[5].split("=");
							String name = vals[6].split("=")[1];
							String nick = vals[7].split("=")[1];
							String appid=getIntent().getStringExtra("APP_KEY");
							boolean save = false;
							if (access_token != null && !"".equals(access_token)) {
								Util.saveSharePersistent(context, "ACCESS_TOKEN",
										access_token);
								Util.saveSharePersistent(context, "EXPIRES_IN", expires_in);
								Util.saveSharePersistent(context, "OPEN_ID", openid);
								Util.saveSharePersistent(context, "OPEN_KEY", openkey);
								Util.saveSharePersistent(context, "REFRESH_TOKEN",
										refresh_token);
								Util.saveSharePersistent(context, "NAME", name);
								Util.saveSharePersistent(context, "NICK", nick);
								Util.saveSharePersistent(context, "CLIENT_ID", appid);
								Util.saveSharePersistent(context, "AUTHORIZETIME",
										String.valueOf(System.currentTimeMillis() / 1000l));
								authDone=true;
								save=true;
							}
							if(save){
								shareListener.onAuthComplete(true, ShareType.TENCENT);
								Utils.showToast(context, "认证成功", false);
								ShareAuthActivity.this.finish();
							}
							} catch (ArrayIndexOutOfBoundsException e) {
								// A result that lacks its fields is a failed sign-in, as is a page error.
								shareListener.onAuthComplete(false, ShareType.TENCENT);
								Utils.showToast(context, "认证失败", false);
							}
						}
						break;
					case SINA:
						// On the SINA page, an sms: link goes to the messaging app with the rest
						// of the URL as the address; for example, "sms:12345" gives address
						// "12345". Returning true stops the WebView from trying to load it.
						if (url.startsWith("sms:")) {
							Intent sendIntent = new Intent(Intent.ACTION_VIEW);
							String number = url.replace("sms:", "");
							sendIntent.putExtra("address", number);
							sendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(sendIntent);
							return true;
						}
						break;
				}
				// Every other URL, including a TENCENT token URL, gets the default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling ends the load of any page whose certificate fails the check, instead
				// of showing it.
				handler.cancel(); // 拒绝不受信任的证书
			}
			
			@Override  
		    public void onReceivedError(WebView view, int errorCode,  
		            String description, String failingUrl) {  
		        super.onReceivedError(view, errorCode, description, failingUrl);  
		        // For TENCENT a page error reports failure but leaves this page open. For SINA the
		        // error goes to authListener, which reports failure and closes the page.
		        switch (shareType) {  
					case TENCENT:
						shareListener.onAuthComplete(false, ShareType.TENCENT);
						Utils.showToast(context, "认证失败", false);
						break;
					case SINA:
						authListener.onError(new WeiboDialogError(description, errorCode,  
			                failingUrl)); 
						break;
				}				
		    }  

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				switch (shareType) {
					case TENCENT:
						// Same fragment parsing as in shouldOverrideUrlLoading. Whichever hook
						// sees the token URL first stores it, and authDone makes the other one
						// skip it.
						if(-1 != url.indexOf("access_token") && !authDone){
							ShareLog.d("tencent auth result received");
							try {
							String results[] = url.split("#");
							String vals[] = results[1].split("&");
							String access_token = vals[0].split("=")[1];
							String expires_in = vals[1].split("=")[1];
							String openid = vals[2].split("=")[1];
							String openkey = vals[3].split("=")[1];
							String refresh_token = vals[4].split("=")[1];
							vals[5].split("=");
							String name = vals[6].split("=")[1];
							String nick = vals[7].split("=")[1];
							String appid=getIntent().getStringExtra("APP_KEY");
							boolean save = false;
							if (access_token != null && !"".equals(access_token)) {
								Util.saveSharePersistent(context, "ACCESS_TOKEN",
										access_token);
								Util.saveSharePersistent(context, "EXPIRES_IN", expires_in);
								Util.saveSharePersistent(context, "OPEN_ID", openid);
								Util.saveSharePersistent(context, "OPEN_KEY", openkey);
								Util.saveSharePersistent(context, "REFRESH_TOKEN",
										refresh_token);
								Util.saveSharePersistent(context, "NAME", name);
								Util.saveSharePersistent(context, "NICK", nick);
								Util.saveSharePersistent(context, "CLIENT_ID", appid);
								Util.saveSharePersistent(context, "AUTHORIZETIME",
										String.valueOf(System.currentTimeMillis() / 1000l));
								authDone=true;
								save=true;
							}
							if(save){
								shareListener.onAuthComplete(true, ShareType.TENCENT);
								Utils.showToast(context, "认证成功", false);
								ShareAuthActivity.this.finish();
							}
							} catch (ArrayIndexOutOfBoundsException e) {
								// A result that lacks its fields is a failed sign-in, as is a page error.
								shareListener.onAuthComplete(false, ShareType.TENCENT);
								Utils.showToast(context, "认证失败", false);
							}
						}
						break;
					case SINA:
						// Only URLs that start with the configured redirect URL are intercepted;
						// their parameters carry either a code or error and error_code.
						String sinaRedirectUrl = SinaConfig.getRedirectUrl();
						if (url.startsWith(sinaRedirectUrl)) {
							Bundle values = Utility.parseUrl(url);

							String error = values.getString("error");
							String error_code = values.getString("error_code");

							Log.e("ffcs", "handleRedirectUrl error:" + error
									+ " error_code:" + error_code);

							// A redirect with neither error nor error_code counts as success. Its
							// code is sent in a POST to be exchanged for a token, and the answer
							// arrives later on requestListener, not in this callback.
							if (error == null && error_code == null) {
								// 根据code获取access_token
								String code = values.getString("code");
								Log.e("lhx", "code received");

								WeiboParameters mParameters = new WeiboParameters();
								mParameters.add("client_id", SinaConfig.getAppKey());
								mParameters.add("client_secret",SinaConfig.getAppSecret());
								mParameters.add("grant_type",
										"authorization_code");
								mParameters.add("code", code);
								mParameters.add("redirect_uri", SinaConfig.getRedirectUrl());

								AsyncWeiboRunner.request(
										"https://api.weibo.com/oauth2/access_token", mParameters,
										"POST", requestListener);
							} else {
								// access_denied is treated as a cancel, which shows a toast and
								// closes the page without reporting to shareListener. Any other
								// error becomes a WeiboException that uses error_code as its
								// number, or 0 when there is none; for example, error_code "400"
								// gives 400.
								if ("access_denied".equals(error)) {
									// 用户或授权服务器拒绝授予数据访问权限
									authListener.onCancel();
								}
								else {
									if (error_code == null) {
										authListener
												.onWeiboException(new WeiboException(
														error, 0));
									}
									else {
										authListener
												.onWeiboException(new WeiboException(
														error, Integer.parseInt(error_code)));
									}
								}
							}
							// Loading stops so the redirect page itself is never shown; the result
							// has already been taken from its URL.
							view.stopLoading();
						}
						break;
				}
				super.onPageStarted(view, url, favicon);
				// The bar is shown at each page start and hidden again in onPageFinished.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * The back button in the title bar tears down the WebView before closing, the same as the
	 * system back key.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			destroyWebView();
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		destroyWebView();
		super.onBackPressed();
	}

	/**
	 * Called on both close paths before the activity finishes, so any load in progress stops
	 * before the WebView is destroyed.
	 */
	private void destroyWebView() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}

	/**
	 * Any message closes the page, whatever its what value. The no-argument Handler belongs to the
	 * thread that creates the activity, so a message sent from requestListener runs finish on that
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("lhx", "handleMessage");
			finish();
		}
	};

	/**
	 * Turns SINA outcomes into toasts and shareListener reports. onError, onCancel and
	 * onWeiboException close the page themselves; onComplete leaves closing to its caller.
	 */
	final class SinaAuthListener implements WeiboAuthListener {

		Handler handler;

		public SinaAuthListener(Handler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			Log.d("ffcs", "SinaAuthListener expires_in:" + expires_in);

			// The token is stored with AccessTokenKeeper only if isSessionValid accepts it;
			// otherwise failure is reported and nothing is kept.
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

			if (accessToken.isSessionValid()) {
				Log.d("ffcs auth success", "accessToken is valid!" + handler);

				AccessTokenKeeper.keepAccessToken(context, accessToken);
				Utils.showToast(context, "认证成功", true);
				shareListener.onAuthComplete(true, ShareType.SINA);
			}
			else {
				Utils.showToast(context, "认证失败", true);
				shareListener.onAuthComplete(false, ShareType.SINA);
				Log.d("ffcs auth error", "accessToken is not SessionValid!");
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Utils.showToast(context, "认证失败", true);
			shareListener.onAuthComplete(false, ShareType.SINA);

			finish();
		}

		@Override
		public void onCancel() {
			Utils.showToast(context, "认证取消", true);
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utils.showToast(context, "认证失败", true);
			shareListener.onAuthComplete(false, ShareType.SINA);

			finish();
		}

	}

	/**
	 * Receives the result of the code-for-token POST started in onPageStarted. Each outcome also
	 * sends a message to handler, so the page closes.
	 */
	private RequestListener requestListener = new RequestListener() {

		@Override
		public void onIOException(IOException e) {
			Log.e("lhx", "requestListener onIOException");
			handler.sendEmptyMessage(1);
			authListener.onWeiboException(new WeiboException("IOException", 0));
		}

		@Override
		public void onError(WeiboException e) {
			Log.e("lhx", "requestListener onIOException");
			authListener.onWeiboException(e);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(String url) {
			Log.e("requestListener", "requestListener handler:" + handler);

			// The JSON reply is turned into a Bundle, which supplies uid here and access_token and
			// expires_in to authListener.onComplete.
			Bundle values = Utility.parseJsonUrl(url);

			String uid = values.getString("uid");
			Log.e("lhx", "uid:" + uid);
			AccessTokenKeeper.setUserId(context, uid);
			

			int titleResId = ShareHelper.getFbShareSinaId(context);
			String title = context.getText(titleResId).toString();

			Intent intent = new Intent();
			intent.setClass(context, ShareEditActivity.class);
			// The edit screen gets the share type and a title taken from resources, not the TITLE
			// shown on this page.
			intent.putExtra("SHARE_TYPE", shareType);
			intent.putExtra("TITLE", title);

			// The token is saved through authListener before the edit screen starts, so its user
			// info fetch finds it; then this page is asked to close.
			authListener.onComplete(values);

			context.startActivity(intent);

			handler.sendEmptyMessage(1);
		}
	};

}

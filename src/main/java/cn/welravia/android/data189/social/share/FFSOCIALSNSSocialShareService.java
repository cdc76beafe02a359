/*
 * Starts a share for each target. Sina and Tencent go to the edit screen when a valid session is
 * stored, otherwise to a web sign-in page or the Tencent login. WeChat and Yixin get a fresh
 * handler per share. SMS and e-mail open their system composers. Every public entry passes its
 * context through remember, which keeps the application context, so later calls with a null
 * context, such as the listener's after a Tencent sign-in, still have one.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.EmailConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.SinaConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.TencentConfig;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

/**
 * 分享服务: opens the share of each target (sign-in first where the target needs one), and
 * ends what the selection screen hands back.
 */
public class FFSOCIALSNSSocialShareService {

	/** The app's context, for the screens opened after a sign-in, when no screen is at hand. */
	private Context appContext;
	/**
	 * Created once with the service, so Sina sign-on results reach the same handler each time.
	 */
	private final SinaShareHandler sinaHandler = new SinaShareHandler();
	private final TencentShareHandler tencentHandler = new TencentShareHandler();
	/**
	 * Kept between calls so unregisterSmsObserver can stop the handler of the latest SMS share;
	 * each SMS share replaces it.
	 */
	private SmsShareHandler smsHandler;

	FFSOCIALSNSSocialShareService() {
	}

	/**
	 * Shares to the given target: Sina and Tencent open the edit screen once signed in, WeChat and
	 * Yixin ask friend or Moments first, SMS and e-mail open their composer with the title as text.
	 * A null context means the app's context.
	 */
	public void openShareEdit(Context context, ShareType type, String title) {
		Context ctx = remember(context);
		switch (type) {
		case SINA:
			if (AccessTokenKeeper.readAccessToken(ctx).isSessionValid()) {
				// With no title given, the title comes from a string resource whose id ShareHelper
				// looks up.
				openEdit(ctx, type, title != null ? title : ctx.getText(ShareHelper.getFbShareSinaId(ctx)).toString());
			} else {
				openShareAuth(ctx, type, title);
			}
			break;
		case TENCENT:
			// Order of checks: an unexpired sign-in opens the editor, a stored but expired token
			// opens the web sign-in, and no token at all starts the handler's login, which reports
			// to the manager's listener.
			if (!new WeiboAPI(null).isAuthorizeExpired(ctx)) {
				openEdit(ctx, type, title != null ? title : ctx.getText(ShareHelper.getFbShareTencentId(ctx)).toString());
			} else if (TencentShareHandler.hasAccessToken(ctx)) {
				openShareAuth(ctx, type, title);
			} else {
				tencentHandler.login(ctx, title, FFSOCIALSNSSocialManager.getSocialShareListener());
			}
			break;
		case WECHAT:
			new WechatShareHandler().share(ctx, type, title);
			break;
		case YIXIN:
			new YixinShare().showShareChoice(ctx, type, title);
			break;
		case SMS:
			smsHandler = new SmsShareHandler();
			smsHandler.sendSms(ctx, title);
			break;
		case EMAIL:
			sendEmail(ctx, title);
			break;
		}
	}

	/** Opens the web sign-in page of Sina (a code comes back) or Tencent (a token comes back). */
	public void openShareAuth(Context context, ShareType type, String title) {
		Context ctx = remember(context);
		Intent intent = new Intent(ctx, ShareAuthActivity.class);
		intent.putExtra("SHARE_TYPE", type);
		if (type == ShareType.SINA) {
			intent.putExtra("TITLE", title != null ? title : ctx.getText(ShareHelper.getFbAuthSinaId(ctx)).toString());
			intent.putExtra("URL", Weibo.getInstance(SinaConfig.getAppKey(), SinaConfig.getRedirectUrl()).getAuthorizeUrl());
		} else {
			String appKey = TencentConfig.getAppKey();
			intent.putExtra("TITLE", title != null ? title : ctx.getText(ShareHelper.getFbAuthTencentId(ctx)).toString());
			intent.putExtra("APP_KEY", appKey);
			// The state value is (int)(random × 1000) + 111, so it falls between 111 and 1110.
			intent.putExtra("URL", "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + appKey
					+ "&response_type=token&redirect_uri=" + TencentConfig.getRedirectUrl()
					+ "&state=" + ((int) (Math.random() * 1000) + 111));
		}
		start(ctx, intent);
	}

	/** Forgets the signed-in user of Sina or Tencent. */
	public void logout(Context context, ShareType type) {
		if (type == ShareType.SINA) {
			// Only Sina and Tencent keep a sign-in; any other target is ignored.
			AccessTokenKeeper.clear(context);
		} else if (type == ShareType.TENCENT) {
			Util.clearSharePersistent(context);
		}
	}

	public void unregisterSmsObserver() {
		if (smsHandler != null) {
			smsHandler.stopObserving();
		}
	}

	/** A mail is not observed: nothing is left to end. */
	public void unregisterEmailObserver() {
	}

	public void sinaSSOCallBack(int requestCode, int resultCode, Intent data) {
		sinaHandler.handleAuthResult(requestCode, resultCode, data);
	}

	/** 邮件分享: the mail composer with the text (or the default content). */
	private void sendEmail(Context context, String text) {
		// Falls back to the default content, then to empty text, so EXTRA_TEXT is never null. The
		// context is cast to Activity so the composer's result comes back under EmailConfig's
		// request code.
		if (text == null) {
			text = FFSOCIALSNSSocialShareConfig.getDefaultShareContent();
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, FFSOCIALSNSSocialShareConfig.getDefaultShareTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
		((Activity) context).startActivityForResult(intent, EmailConfig.getReqCode());
	}

	private void openEdit(Context ctx, ShareType type, String title) {
		Intent intent = new Intent(ctx, ShareEditActivity.class);
		intent.putExtra("SHARE_TYPE", type);
		intent.putExtra("TITLE", title);
		start(ctx, intent);
	}

	/**
	 * Android needs FLAG_ACTIVITY_NEW_TASK to start a screen from a context that is not an
	 * Activity, such as the kept application context.
	 */
	private static void start(Context ctx, Intent intent) {
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * Keeps the application context rather than the screen, so the kept value outlives the screen.
	 * It returns the given context when there is one and the kept one only for null.
	 */
	private Context remember(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
			return context;
		}
		return appContext;
	}
}

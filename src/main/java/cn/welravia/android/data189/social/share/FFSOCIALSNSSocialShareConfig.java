/*
 * Static settings read by the share service: the targets, the default title, text and picture, and
 * each platform's keys, redirect addresses and request codes. Only the default content and the
 * WeChat and Yixin friend flags can be set at run time; the other values are fixed in the code.
 */
package cn.welravia.android.data189.social.share;

/**
 * 分享模块的配置: the share targets, the default share content, and the keys of each target's
 * platform. The keys are placeholders until the host app is registered with each platform.
 */
public final class FFSOCIALSNSSocialShareConfig {

	/** 分享目标 */
	public enum ShareType {
		SINA, TENCENT, WECHAT, SMS, EMAIL, YIXIN
	}

	/**
	 * No setter exists in this class, so the value stays as initialized.
	 */
	private static ShareType[] shareTypeSelection;
	private static String defaultShareContent;
	private static String defaultShareImage;
	private static String defaultShareTitle;

	private FFSOCIALSNSSocialShareConfig() {
	}

	/** The targets the selection screen offers, in order; null offers all of them. */
	public static ShareType[] getShareTypeSelection() {
		return shareTypeSelection;
	}

	/** The text the edit screen and the SMS start with, or null. */
	public static String getDefaultShareContent() {
		return defaultShareContent;
	}

	/**
	 * A null here makes e-mail shares fall back to empty text.
	 */
	public static void setDefaultShareContent(String content) {
		defaultShareContent = content;
	}

	/** The path of the picture the edit screen starts with, or null. */
	public static String getDefaultShareImage() {
		return defaultShareImage;
	}

	public static String getDefaultShareTitle() {
		return defaultShareTitle;
	}

	/** 新浪微博 */
	public static final class SinaConfig {
		public static String getAppKey() {
			return "YOUR_SINA_APP_KEY";
		}

		public static String getAppSecret() {
			return "YOUR_SINA_APP_SECRET";
		}

		public static String getRedirectUrl() {
			return "http://share-site.example/sina/callback";
		}
	}

	/** 腾讯微博; the app key is a number. */
	public static final class TencentConfig {
		public static String getAppKey() {
			return "801000000";
		}

		public static String getAppSecret() {
			return "YOUR_TENCENT_APP_SECRET";
		}

		public static String getRedirectUrl() {
			return "http://share-site.example/tencent/callback";
		}
	}

	/** 微信 */
	public static final class WechatConfig {
		/**
		 * Holds the flag given to setWechatFriends; nothing in this class reads it.
		 */
		private static boolean wechatFriends;

		public static String getAppId() {
			return "YOUR_WECHAT_APP_ID";
		}

		public static void setWechatFriends(boolean friends) {
			wechatFriends = friends;
		}
	}

	/** 易信: the same app id as the app's own Yixin registration. */
	public static final class YixinConfig {
		private static boolean yixinFriends;

		public static String getAppId() {
			// Read on each call, so it follows whatever the constant holds.
			return com.jalvivan.dmp.utils.Constant.AppID;
		}

		public static void setYixinFriends(boolean friends) {
			yixinFriends = friends;
		}

		public static boolean getYixinFriends() {
			return yixinFriends;
		}
	}

	/** 短信; the Sina single sign-on answer comes back under the auth code. */
	public static final class SmsConfig {
		/**
		 * Differs from the e-mail code, so an activity's result handler can tell an SMS result
		 * from a mail result.
		 */
		public static int getReqCode() {
			return 0x5301;
		}

		public static int getAuthCode() {
			// The Sina SDK's own single sign-on request code, so that result can be recognised and
			// passed to sinaSSOCallBack.
			return com.weibo.sdk.android.sso.SsoHandler.REQUEST_CODE;
		}
	}

	/** 邮件 */
	public static final class EmailConfig {
		public static int getReqCode() {
			return 0x5302;
		}
	}
}

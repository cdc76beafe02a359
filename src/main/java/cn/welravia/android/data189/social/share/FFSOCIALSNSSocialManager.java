/*
 * Holds the one share service, created on first request, and the one listener that hears every
 * sign-in and share outcome. When a Tencent sign-in succeeds, the listener calls back into the
 * service with a null context. The service then uses the application context it kept from an
 * earlier call, so some earlier call must have passed a real context.
 */
package cn.welravia.android.data189.social.share;

import android.util.Log;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;

/**
 * 分享模块的入口: the share service and the listener told of each sign-in and share.
 */
public final class FFSOCIALSNSSocialManager {

	/** 授权和分享结果 */
	public interface OnSocialShareListener {
		void onAuthComplete(boolean ok, ShareType type);

		void onShareComplete(boolean ok, ShareType type);
	}

	private static FFSOCIALSNSSocialShareService shareService;

	/**
	 * After a Tencent sign-in the edit screen opens; the Sina web sign-in opens it itself.
	 */
	private static OnSocialShareListener shareListener = new OnSocialShareListener() {
		@Override
		public void onAuthComplete(boolean ok, ShareType type) {
			Log.d("FFSOCIALSNSSocialManager", "auth " + type + " " + ok);
			if (ok && type == ShareType.TENCENT) {
				// The null context and null title make the service use its kept application
				// context and the default Tencent title.
				getSocialShareService().openShareEdit(null, type, null);
			}
		}

		@Override
		public void onShareComplete(boolean ok, ShareType type) {
			Log.d("FFSOCIALSNSSocialManager", "share " + type + " " + ok);
		}
	};

	private FFSOCIALSNSSocialManager() {
	}

	/**
	 * Synchronized so two threads asking at once still get the same instance.
	 */
	public static synchronized FFSOCIALSNSSocialShareService getSocialShareService() {
		if (shareService == null) {
			shareService = new FFSOCIALSNSSocialShareService();
		}
		return shareService;
	}

	public static OnSocialShareListener getSocialShareListener() {
		return shareListener;
	}
}

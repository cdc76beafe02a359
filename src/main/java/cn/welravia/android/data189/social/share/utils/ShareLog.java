/*
 * Sends the share module's debug messages to the log under one fixed tag.
 */
package cn.welravia.android.data189.social.share.utils;

import android.util.Log;

/** 分享模块的调试日志 */
public final class ShareLog {
	private static final String TAG = "ffsocialsns";

	private ShareLog() {
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}

/*
 * Writes the usage agent's log lines, under its own tag or a given one.
 */
package cn.welravia.android.usragent.common;

import android.util.Log;

/**
 * The log of the usage agent.
 */
public class UserAgentLog {
	private static final String TAG = "UsrAgent";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}

/*
 * Classifies the active network for the caller from the ConnectivityManager.
 */
package com.welravia.mimsc.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** "wifi", the mobile APN name (e.g. "cmnet", else "mobile"), or "none" without a network. */
	public static String getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Extra info wins over the type name, and the result is lower-cased; "mobile" is returned
		// only when both are null.
		String apn = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
		return apn != null ? apn.toLowerCase() : "mobile";
	}
}

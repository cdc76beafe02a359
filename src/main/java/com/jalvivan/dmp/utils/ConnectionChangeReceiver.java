/*
 * Broadcast receiver that logs each network change, then reads the current Wi-Fi and mobile
 * connection states from ConnectivityManager.
 */
package com.jalvivan.dmp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("n20s", "network changed");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device has no network of that type; the state then
		// stays null and never equals CONNECTED.
		NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
		if (NetworkInfo.State.CONNECTED == wifiState) {
		}

		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
		if (NetworkInfo.State.CONNECTED != mobileState) {
		}

	}
}

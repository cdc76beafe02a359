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
		// Runs on the main thread for each connectivity broadcast, so work here must stay short.
		Log.i("n20s", "network changed");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == wifiState) {
		}

		// Mobile is tested for not connected, unlike Wi-Fi, which is tested for connected.
		NetworkInfo.State mobileState = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if (NetworkInfo.State.CONNECTED != mobileState) {
		}

	}
}

/*
 * Broadcast receiver that passes every broadcast straight to MCBroadcastReceiver and adds nothing
 * of its own.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.content.Intent;

import com.welravia.android.mc.MCBroadcastReceiver;

public class McReceiver extends MCBroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}

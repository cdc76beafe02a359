/*
 * Starts MCCoreService with a bare intent; since it has no task extra, the core runs it as a
 * heartbeat.
 */
package com.welravia.android.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the MC core (a heartbeat) on the system broadcasts it is registered for. */
public class MCBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MCCoreService.class));
	}
}

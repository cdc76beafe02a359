/*
 * Creates and connects the push client once per service instance and forwards every start to it as
 * a task number with optional data. The client is disposed when the service is destroyed.
 */
package com.welravia.android.mc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.MimscClient;

/**
 * The MC core: keeps the push client. An intent without a task (its start, the heartbeat alarm) is a
 * heartbeat (task 1); a task intent of McService runs that task.
 */
public class MCCoreService extends Service {

	private MimscClient client;

	@Override
	public void onCreate() {
		super.onCreate();
		client = MimscClient.getInstance(this);
		client.connectRunnable();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, also counts as a heartbeat.
		if (intent == null || !intent.hasExtra(McService.TASK_CMD)) {
			client.dealCoreServiceReq(1, null);
		} else {
			client.dealCoreServiceReq(intent.getIntExtra(McService.TASK_CMD, 1),
					intent.getStringExtra(McService.TASK_DATA));
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		client.dispose();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

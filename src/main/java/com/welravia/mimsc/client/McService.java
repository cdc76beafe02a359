/*
 * Eager singleton that packs a task number and JSON text into the extras of an explicit intent for
 * MCCoreService, which reads the same two keys.
 */
package com.welravia.mimsc.client;

import android.content.Context;
import android.content.Intent;

import com.welravia.android.mc.MCCoreService;

/** Hands tasks to the MC core service, which runs them through MimscClient. */
public class McService {

	public static final String TASK_CMD = "taskCmd";

	public static final String TASK_DATA = "taskData";

	private static final McService instance = new McService();

	public static McService getInstance() {
		return instance;
	}

	public void sendTaskToCoreService(Context context, int cmd, String data) {
		// Delivered through startService, so the core is started first if it isn't running.
		context.startService(taskIntent(context, cmd, data));
	}

	public Intent taskIntent(Context context, int cmd, String data) {
		return new Intent(context, MCCoreService.class).putExtra(TASK_CMD, cmd).putExtra(TASK_DATA, data);
	}
}

/*
 * Runs on the looper it was given. Each message carries a map of title, content, sound and mid,
 * and it becomes one auto-cancelled notification whose tap starts McService's task intent.
 */
package com.welravia.mimsc.client.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welravia.mimsc.client.McService;

import java.util.Map;

/**
 * Shows the MC client's own messages (what 10002) as notifications; a tap reports the message as read
 * (task 32781).
 */
public class UIHandlerPlugin extends Handler {

	private final Context context;

	public UIHandlerPlugin(Context context, Looper looper) {
		super(looper);
		this.context = context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what != 10002) {
			return;
		}
		// obj must be a Map of strings with a non-null mid, since the mid's hash is used below.
		Map<String, String> info = (Map<String, String>) msg.obj;
		String mid = info.get("mid");
		Notification notification = new Notification(android.R.drawable.stat_notify_chat, info.get("title"),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Only the string "1" adds the default sound.
		if ("1".equals(info.get("sound"))) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		// mid.hashCode is both the request code and the notification id, so a later message with
		// the same mid replaces the earlier notification and updates its intent.
		PendingIntent tap = PendingIntent.getService(context, mid.hashCode(),
				McService.getInstance().taskIntent(context, 32781, mid), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, info.get("title"), info.get("content"), tap);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(mid.hashCode(),
				notification);
	}
}

/*
 * Shows and clears one status-bar notification whose custom layout displays a name and a content
 * text; tapping it opens SendSmsActivity. It uses notification id 0, as NotificationExtend does,
 * so posting either replaces the other and cancelNotification removes whichever is present. Unlike
 * NotificationExtend it sends no broadcast.
 */
package com.jalvivan.dmp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.activity.SendSmsActivity;

public class SMSNotificationExtend{
	
		
	private Context context;
	
	private String name;
	
	private String content;
	
	public SMSNotificationExtend(Context context,String name,String content){
		this.context = context;
		this.name = name;
		this.content=content;
	}
		
	@SuppressWarnings("deprecation")
	public void showNotification(){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(R.drawable.notifym, context.getString(R.string.app_name), System.currentTimeMillis());
		// Auto-cancel clears the notification once it is tapped, while the ongoing flag keeps it
		// from being removed by clear-all.
		notification.flags|= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// DEFAULT_ALL turns on the default sound, vibration and lights together.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.smsnotify);
		notification.contentView.setTextViewText(R.id.name, name);
		notification.contentView.setTextViewText(R.id.content, content);
		
		try {
			Intent intent = new Intent(context, SendSmsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("number", true);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
			// replaces its extras with these.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pi;
			manager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelNotification(){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(0);
	}
}

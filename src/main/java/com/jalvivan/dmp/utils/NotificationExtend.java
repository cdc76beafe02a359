/*
 * Shows and clears one status-bar notification whose custom layout displays the stored name;
 * tapping it opens DualmodephoneActivity. Each showNotification call also broadcasts the
 * misscall.broadcast action. Both methods use notification id 0, as SMSNotificationExtend does, so
 * posting either replaces the other and cancelNotification removes whichever is present.
 */
package com.jalvivan.dmp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.activity.DualmodephoneActivity;

public class NotificationExtend{
	
		
	private Context context;
	
	private String name;
	
	private String number;
	
	public NotificationExtend(Context context,String name,String number){
		this.context = context;
		this.name = name;
		this.number = number;
	}
		
	@SuppressWarnings("deprecation")
	public void showNotification(){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notifym, context.getString(R.string.app_name), System.currentTimeMillis());
		// Auto-cancel clears the notification once it is tapped, while the ongoing flag keeps it
		// from being removed by clear-all.
		notification.flags|= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notify);
		notification.contentView.setTextViewText(R.id.name, name);
		Intent missCallIntent=new Intent();
		// This broadcast goes out before the notification is posted, so it is sent even if posting
		// later fails.
		missCallIntent.setAction("misscall.broadcast");
		context.sendBroadcast(missCallIntent);
		
		try {
			Intent intent = new Intent(context, DualmodephoneActivity.class);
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

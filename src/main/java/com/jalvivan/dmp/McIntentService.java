/*
 * Receives pushed messages and shows each one as a status-bar notification, first saving its
 * title, content and receive time in the notifysms table. handleMessage pulls the fields out of
 * every pushed JSON object and passes them to showNotification with type "0", which opens
 * MsgContentActivity when tapped. Each notification gets its own id from a shared counter that
 * wraps, so new ones sit beside older ones. The other callbacks only log what they get; business
 * results are also posted to mHandler.
 */
package com.jalvivan.dmp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welravia.android.mc.MCBaseIntentService;
import com.jalvivan.dmp.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class McIntentService extends MCBaseIntentService {
	/**
	 * AtomicInteger 建议阅读 java.util.concurrent.atomic
	 */
	private static AtomicInteger atomInt = new AtomicInteger();
	static {
		// The counter starts at 10001 and is incremented before each use, so the first
		// notification id is 10002.
		atomInt.set(10001);
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

		}
	};
	private SQLiteDatabase db;
	private DBHelper helper;
	
	@Override
	public void onCreate() 
	{
		// The database is opened once per service instance and reused by every showNotification
		// call.
		helper = new DBHelper(this);
		db = helper.getWritableDatabase();
		super.onCreate();
	}

	public void handleMessage(ArrayList<JSONObject> msgs) {
		for (JSONObject msg : msgs) {
			try {
				// A missing "msg", "mid" or "rp" key throws, so only that message is skipped and
				// the loop moves on to the rest.
				String msgContent = msg.getString("msg");
				String mid = msg.getString("mid");
				String rp = msg.getString("rp");
				Log.d("com.jalvivan.dmp", "handleMessage:" + msg.toString());
				Log.i("tuisong", msg.toString()+"?");
				showNotification(msgContent, mid, rp, "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	int mSingleChoiceID = -1;

	public void showNotification(String msg, String msgId, String report,
			String type) throws JSONException {
		String title = "";
		String content = "";
		String time = "";
		try {
			// The "msg" field is itself a JSON string holding title and content; if parsing fails,
			// title, content and time stay "" and no row is stored, but an empty notification is
			// still shown.
			JSONObject obj = new JSONObject(msg);
			title = obj.getString("title");
			content = obj.getString("content");
			time = getStringDate();
			// The first column gets null and title, content and time fill the next three in order.
			db.execSQL("INSERT INTO notifysms VALUES(null, ?, ?, ?)", new Object[]{title, content, time});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify_icon;//通知栏标题前的小图标
		CharSequence n_tickerText = title;
		CharSequence n_title = title;
		CharSequence n_content = content;
		long when = System.currentTimeMillis();
		//增加 ID值，用于显示不同的Notification，而不是覆盖之前的Notification
		int notificationId = atomInt.incrementAndGet();
		System.out.println("notificationId:"+notificationId);
		// When the counter reaches 20002 that value is still used as an id and the counter then
		// drops to 10001, so ids run from 10002 to 20002 and the next one is 10002 again.
		if(atomInt.get() > 20001){
			atomInt.set(10001);
		}
		/**
		 public Notification(int icon, CharSequence tickerText, long when) 
		  	Constructs a Notification object with the information needed to have a status bar icon appear.
		  	Parameters
		    icon      The resource id of the icon to put in the status bar.
		    tickerText  The text that flows by in the status bar when the notification first activates.
		    when      The time to show in the time field.
		 */
		/**
		 * 参数说明 
		 * icon 通知栏标题前的小图标 
		 * tickerText 通知时在状态栏显示的内容 
		 * when 通知的时间显示
		 */
		Notification notification = new Notification(icon, n_tickerText, when);
		/**
		 * FLAG_AUTO_CANCEL
		 * 该通知能被状态栏的清除按钮给清除掉 
		 * FLAG_ONGOING_EVENT
		 * 通知放置在正在运行 FLAG_INSISTENT
		 * 是否仅使用一次声音、振动或Light 
		 */
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL plays the default sound, vibration and lights together.
		notification.defaults = Notification.DEFAULT_ALL;

		if ("0".equals(type)) {

			Intent intent = new Intent();
			intent.setClass(this, MsgContentActivity.class);
			/**
			 * 在一个Task里创建一个新的Activity
			 */
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("text_title", title);
			intent.putExtra("text_content", content);
			// The activity gets the notification id and the "mservice" type, which it uses to hide
			// its delete button.
			intent.putExtra("notification_id", notificationId);
			intent.putExtra("msgId", msgId);
			intent.putExtra("report", report);
			intent.putExtra("time", time);
			intent.putExtra("type","mservice");
			/**
			 * 通常PendingIntent结合Notification一起使用。 
			 * public static PendingIntent getActivity (Context context, int requestCode, Intent intent, int flags) 
			 * 检索可以启动Activity, 此Activity与intent所提供的Activity等同； requestCode 为发送方的标识 
			 * 当 PendingIntent 经过某Notification发送后，可通过属性requestCode来识别是哪一个 Notification 
			 * FLAG_UPDATE_CURRENT
			 * 说明PendingIntent若已经存在就刷新其已存在的 PendingIntent中的 intent extras的数据 
			 */
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The PendingIntent uses notificationId as its request code, so FLAG_UPDATE_CURRENT
			// only refreshes extras for that same id and cannot overwrite the extras of other
			// pending notifications.
			notification.setLatestEventInfo(this, n_title, n_content,
					contentIntent);
		} else if ("1".equals(type)) {
			// 跳转浏览器
			Intent intent = new Intent();
			// Type "1" opens a fixed web address in the browser; its request code of 0 is shared
			// by every such notification.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.baidu.com");
			intent.setData(content_url);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, n_title, n_content,
					contentIntent);
		} else if ("2".equals(type)) {
			Intent intent = new Intent();
			// 自己定义跳转界面
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, n_title, n_content,
					contentIntent);
		}

		// Because each call uses a new id, earlier notifications stay in the status bar until the
		// user clears or taps them.
		mNM.notify(notificationId, notification);
		
	}


	@Override
	public void handleSMSReceipt(String seqid, String receiptResult) {
		// Delivery receipts are only logged.
		System.out.println("handleSMSReceipt seqid:"+seqid+","+"receiptResult:"+receiptResult);

	}

	@Override
	public void handleRegisterResp(String seq, String deviceToken) {
		// The device token is only logged; it is not stored anywhere here.
		System.out.println("seqid:"+seq+","+"deviceToken:"+deviceToken);

	}

	@Override
	public void handleCommonBussiness(Bundle bt){

		// The "bt" value picks which fields get logged: -1 is an error, 0 a query result, 1 an
		// order result and 2 a payment result; other values log nothing.
		int businessType = bt.getInt("bt");
		switch (businessType) {
		case -1:

			System.err.println("错误代码  " + "r >>>>>>>>>> " + bt.getInt("r")
					+ "  ：："+ " seq >>>>>>>>>> " + bt.getString("seq"));
			break;
		case 0:
			System.err.println("查询结果  " + "r >>>>>>>>>> " + bt.getInt("r") + "  ："
					+ "：" + " seq >>>>>>>>>> " + bt.getString("seq"));
			break;
		case 1:
			System.err.println("订购结果 " + "  " + "r >>>>>>>>>> " + bt.getInt("r")
					+ "  ：" + "：" + " ordersn >>>>>>>>>> "
					+ bt.getString("ordersn") + "  ：" + "：" + " seq >>>>>>>>>> "
					+ bt.getString("seq"));
			break;
		case 2:
			System.err.println("支付结果 " + "  " + "r >>>>>>>>>> " + bt.getInt("r")
					+ "  ：" + "：" + " ordersn >>>>>>>>>> "
					+ bt.getString("ordersn") + "  ：" + "：" + " seq >>>>>>>>>> "
					+ bt.getString("seq"));
			break;

		default:
			break;
		}

		// Whatever the type, the whole bundle is sent to mHandler as message data and handled on
		// the thread that created the service.
		Message msg = mHandler.obtainMessage();
		msg.setData(bt);
		msg.sendToTarget();
		
	}
	//获取当前系统时间
	public static String getStringDate() {  
	    Date currentTime = new Date();  
	    // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
	    // result has a four-digit year and a 24-hour clock.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    return formatter.format(currentTime);  
	}

}

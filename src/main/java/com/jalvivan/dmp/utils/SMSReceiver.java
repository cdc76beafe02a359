/*
 * Handles an incoming SMS broadcast by parsing and joining its PDUs, then applying two rules to
 * the whole body. A sender with the prefix "201338" is consumed here: it is shown by contact name
 * in a notification, stored in sendsms and announced with "newsms". A body holding both marker
 * phrases yields a four-character code, which is broadcast as "auth_code".
 */
package com.jalvivan.dmp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.jalvivan.dmp.db.DBHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class SMSReceiver extends BroadcastReceiver{
	
	public static final String TAG = "SMSReceiver";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSNotificationExtend notify;
	private String verifyCode="";
	private SQLiteDatabase db;
	private DBHelper helper;
	/**
	 * Set at the start of each onReceive. The contact lookup reads it, so that lookup works only
	 * after a broadcast has arrived.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 注意，必须添加权限 android.permission.RECEIVE_SMS
		//如果是收到短信
		mContext=context;
		// A new helper and writable database are opened on every broadcast and kept in fields
		// until the next one.
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
		if (intent.getAction()
				.equals(SMS_RECEIVED_ACTION)) {
			SmsMessage[] messages = getMessagesFromIntent(intent);
			// The parts of a long SMS come in one broadcast: their bodies together are one message.
			String body = "";
			for (SmsMessage part : messages) {
				body += part.getDisplayMessageBody();
			}
			for (SmsMessage message : messages) {
				Log.i(TAG, message.getOriginatingAddress() + " : " + message.getDisplayOriginatingAddress()
						+ " : " + message.getTimestampMillis());
				String smsContent = body;
				String sender = message.getDisplayOriginatingAddress();
				Date date = new Date(message.getTimestampMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String sendtime = sdf.format(date);

				//处理相应的
				if (sender.startsWith("201338")) {
					// Stops lower-priority receivers from getting this ordered broadcast, so the
					// message is consumed here.
					abortBroadcast();
					// Spaces are removed first so the six-character prefix is cut cleanly: "201338
					// 123" becomes "201338123", then "123".
					sender = sender.replaceAll(" ", "");
					sender=sender.substring(6);
					// 从联系人处获取姓名
					String name = queryContactNameByPhoneNumber(sender);
					// A single space is the lookup's sentinel for no unique contact, so the bare
					// number is shown and stored instead.
					if(name.equals(" ")){
						name=sender;
					}
					notify = new SMSNotificationExtend(context, name,
							smsContent);
					// 显示通知
					notify.showNotification();
					db.execSQL(
							"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
							new Object[] { name, smsContent, sendtime,  4,sender});
					// Sent after the insert, so a receiver that reloads sendsms already sees the
					// new row.
					Intent mIntent = new Intent("newsms");
					mContext.sendBroadcast(mIntent);
					Log.i("insms", name+smsContent+sendtime+4+sender+" ");

				}
				// 验证码短信
				if (smsContent.contains("您的短信验证码为") && smsContent.contains("【副号】")){
					Intent mIntent = new Intent("auth_code");
					// Takes the four characters at indexes 9 to 12 of the joined body. A body
					// shorter than 13 characters throws StringIndexOutOfBoundsException.
					String authcode=smsContent.substring(9, 13);
					mIntent.putExtra("authcode",authcode);
					context.sendBroadcast(mIntent);
				}

				// The whole message is handled once, with the first part's sender and time.
				break;
			}
		}
	}
	public final SmsMessage[] getMessagesFromIntent(Intent intent){
		// Each entry of the "pdus" extra must be a byte array. PDUs map one-to-one to messages in
		// arrival order.
		Object[] messages= (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}

	/**
	 * Matches the NUMBER column by exact string equality and returns a name only when exactly one
	 * row matches. No match, several matches or an exception all give a single space.
	 */
	public String queryContactNameByPhoneNumber(String phoneNumber) {
		Cursor cursor = null;
		List<String> contactList = null;
		try {
			cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.LABEL,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY },
					ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
					new String[] { phoneNumber }, null);
			contactList = getContactsByCursor(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (contactList != null && contactList.size() > 0) {
			if (contactList.size() == 1) {
				return contactList.get(0);
			}
		}
		return " ";
	}

	/**
	 * 从联系人获取联系人数据
	 *
	 * @param cursor
	 * @return
	 * @throws Exception
	 */
	private List<String> getContactsByCursor(Cursor cursor) throws Exception {
		// Walks every row from first to last and adds one display name per row, with null or empty
		// names as "". The list size therefore equals the number of matching rows, which the
		// caller uses to require a unique match.
		List<String> contactList = new LinkedList<String>();
		String name;
		String number;
		String type;
		String label;
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				name = cursor.getString(0);
				number = cursor.getString(1);
				int typeInt = cursor.getInt(2);
				label = cursor.getString(3);
				long personid = cursor.getLong(4);
				String sortKey = cursor.getString(5);

				type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(),
						typeInt, label);
				if (number != null && !number.equals("")) {
					number = number.replaceAll("-", "");
				}
				if (StringUtils.isEmpty(name)) {
					name = "";
				}
				contactList.add(name);
				cursor.moveToNext();
			}
		}
		return contactList;
	}

}

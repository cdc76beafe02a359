/*
 * Shows one SMS conversation stored in the local sendsms table and sends new messages to it.
 * onCreate reads thread_id and name from the launching intent and wires the buttons. onResume
 * reloads that thread's rows into ListAdapter, refreshes the stored phone record in bean, and
 * registers a receiver for the "SENT_SMS_ACTION" result broadcast. A send splits the text with
 * SmsManager, and when the result arrives the receiver writes a row (type 2 sent, 3 failed),
 * reloads or clears the screen and dismisses the progress dialog.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.SmsBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDetailActivity extends Activity {
	/** 打印Log的标记 */
	private static final String tag = "PhoneCallRecordActivity";
	/**
	 * Rows of the current thread in id order; initData replaces it on each resume and after a
	 * successful send, and the click listener indexes it, so it must be the same list the adapter
	 * shows.
	 */
	private List<SmsBean> smss = new ArrayList<SmsBean>();
	private ListView listView;
	private Context mContext;
	public static final int Msg_Call_Record_Choice = 4216;
	private AdapterView.OnItemClickListener itemClickListener;
	private Button send;
	private PhoneBean bean;
	private long[] sids = null;
	private String delnumber;
	private String name;
	private String number;
	private String lastname = " ";
	private int callogid;
	private AsyncQueryHandler asyncQuery;
	private ArrayList<ContactInfo> mListLocalContact;
	private ImageView sred;
	private TextView tvTitle;
	private ListAdapter adapter;
	private LinearLayout l_back;
	private SQLiteDatabase db;
	private DBHelper helper;
	private EditText sendContent;

	private Button back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senddetailsms);
		mContext = this;
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);
		helper = new DBHelper(mContext);
		// Kept open for the activity's life because the sent-result receiver inserts rows through
		// this same handle.
		db = helper.getWritableDatabase();
		listView = (ListView) findViewById(R.id.list);
		itemClickListener = new ContactItemClickListener();
		listView.setOnItemClickListener(itemClickListener);
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendContent=(EditText)findViewById(R.id.send_content);
		l_back=(LinearLayout)findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvTitle=(TextView)findViewById(R.id.thread_id);
		Intent intent=getIntent();
		if(intent!=null){
			Bundle b=intent.getExtras();
			// thread_id serves both as the sendsms query key and as the number appended to the
			// destination address; without the extra, threadid stays null.
			if(b!=null&&b.containsKey("thread_id")){
				threadid=b.getString("thread_id");
			}
			if(b!=null&&b.containsKey("name")){
				name=b.getString("name");
			}
		}
		tvTitle.setText(name);
		send=(Button)findViewById(R.id.send_button);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A sub-phone state of "1" blocks sending. bean is reloaded in onResume, so the
				// check uses the state read at the last resume.
				if(bean != null && bean.getSubPhoneState() != null && bean.getSubPhoneState().equals("1")){
					Toast.makeText(SendDetailActivity.this, "您的副号已关机。", Toast.LENGTH_SHORT).show();
				}else{
					// Only an empty box is rejected; the check does not trim, so whitespace-only
					// text is sent.
					if(sendContent.getText().toString() != null && !"".equals(sendContent.getText().toString())){
						// Reports the action (type 2, direction 1, zero duration) before the SMS
						// goes out; the report does not wait for the send result.
						uploadCallTime(0L, 2, 1);
						progressDialogUtil.showProgressDialog("正在发送短信...");
						SmsManager smsManager = SmsManager.getDefault();
						// divideMessage splits the text into parts that each fit one SMS; a text
						// needing three parts makes three sendTextMessage calls.
						List<String> divideContents = smsManager.divideMessage(sendContent.getText().toString());
						for (String text : divideContents) {
							sendContent.getText().toString().trim();
							// sentPI goes only on the part that is the same object as the list's
							// last element, so the receiver fires once per message. The delivery
							// intent is null, so no delivery report is requested.
							smsManager.sendTextMessage("201338" + threadid, null, text, text == divideContents.get(divideContents.size() - 1) ? sentPI : null, null);
						}
					

					}else{
						Toast.makeText(SendDetailActivity.this, "发送的内容不能为空。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		JalvivanApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads first, then bean is refreshed for the next click, then the receiver is
		// registered again; onSendComplete's IllegalArgumentException is printed and not rethrown.
		initData();	
		getSubPhoneState();
		try {
			onSendComplete();	
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);       
		UsrActionAgent.onResume(this);
	}
	/**
	 * Clearing empties the old list the previous adapter still holds before a fresh list and a new
	 * adapter are built over it.
	 */
	private void initData() {
		if (smss.size() > 0) {
			smss.clear();
		}
		smss= query(threadid);
		adapter = new ListAdapter(this, smss);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	private String threadid;
	/**
	 * Maps each cursor row to an SmsBean by column name and returns an empty list when the thread
	 * has no rows.
	 */
	public List<SmsBean> query(String thread_id) {
		List<SmsBean> smsBeans = new ArrayList<SmsBean>();
		Cursor c = queryTheCursor(thread_id);
		while (c.moveToNext()) {
			SmsBean smsBean = new SmsBean();
			smsBean.setId(c.getInt(c.getColumnIndex("id")));
			smsBean.setName(c.getString(c.getColumnIndex("name")));
			smsBean.setContent(c.getString(c.getColumnIndex("content")));
			smsBean.setTime(c.getString(c.getColumnIndex("time")));
			smsBean.setType(c.getInt(c.getColumnIndex("type")));
			smsBean.setThread_id(c.getString(c.getColumnIndex("thread_id")));
			smsBeans.add(smsBean);
		}

		c.close();
		return smsBeans;
	}

	/**
	 * Oldest first by id, with thread_id bound as a parameter rather than joined into the SQL.
	 */
	public Cursor queryTheCursor(String thread_id) {
		return db.rawQuery("SELECT * FROM sendsms where thread_id=? order by id asc",
				new String[] { thread_id });
	}

	/**
	 * Reads the "isclick" flag from the private "isclick" preferences file; false when it was
	 * never written.
	 */
	private Boolean getIsClick() {
		Boolean isclick = false;
		SharedPreferences prefs = getSharedPreferences("isclick", MODE_PRIVATE);
		isclick = prefs.getBoolean("isclick", false);
		return isclick;
	}

	private int x, y;
	private PopupWindow popu;
	private View myView;
	private TextView lo_delete;
	private TextView lo_main;
	private TextView lo_cancel;
	private TextView lo_sub;
	private ProgressDialogUtil progressDialogUtil;
	private ProgressDialog mReadingProgress;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here, so these coordinates are for empty
		// areas of the activity.
		x = (int) event.getX();
		y = (int) event.getY();
		initpopuwindowxy();
		return super.onTouchEvent(event);
	}

	private int screenEventX;
	private int screenEventy;

	/**
	 * Offsets the touch point by half the gap between screen and list size, which assumes the list
	 * is centred: with screen width 1080, list width 1000 and x 100, screenEventX = 100 + 40 =
	 * 140.
	 */
	private void initpopuwindowxy() {
		// 表示screen大小的量
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();

		// 表示列表大小的量
		int contentViewWidth = listView.getWidth();
		int contentViewHeight = listView.getHeight();

		screenEventX = x + (screenWidth - contentViewWidth) / 2;
		screenEventy = y + (screenHeight - contentViewHeight) / 2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	// 拦截返回键操作

	{
		// Back goes through finish() so the receiver is unregistered; every key, back included,
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}

	/**
	 * Reloads the phone record that both the send-button check and uploadCallTime read.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance()
				.getPhoneFromSharedPreferences(this);
		if(bean != null && bean.getSubPhone() != null && "".equals(bean.getSubPhone())){

		}
	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss"; this string fills the time column and is shown under
	 * each message.
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	private class ContactItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// position indexes smss directly, which holds because the adapter was built over that
			// same list; the bean goes to OneSmsActivity as a Serializable under "sms".
			SmsBean sms = smss.get(position);
			Intent intent = new Intent(SendDetailActivity.this,OneSmsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("sms", sms);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * Matches the NUMBER column exactly, so a contact stored with dashes or spaces does not match.
	 * It returns the name only when exactly one row matches and otherwise returns a single space,
	 * which the receiver tests for before falling back to the number. Any query exception is
	 * printed and treated as no match.
	 */
	public String queryContactNameByPhoneNumber(String phoneNumber) {
		Cursor cursor = null;
		List<String> contactList = null;
		try {
			cursor = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.LABEL,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY },
					ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
					new String[] { phoneNumber },
					null);
			contactList = getContactsByCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (contactList != null && contactList.size() > 0
				&& contactList.size() == 1) {
			return contactList.get(0);
		} else {
			return 	" ";
		}
	}

	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();

	/**
	 * Only display names go into the result. A name StringUtils.isEmpty reports as empty is added
	 * as "", which differs from the " " no-match marker, so the caller then stores an empty name
	 * instead of the number.
	 */
	private List<String> getContactsByCursor(Cursor cursor) throws Exception {
		List<String> contactList = new LinkedList<String>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String name = cursor.getString(0);

				
				String phoneNum = cursor.getString(1);
				int phoneType = cursor.getInt(2);
				String label = cursor.getString(3);

				long contactid = cursor.getLong(4);
				String sortKey = cursor.getString(5);
				String typeLabel = (String) ContactsContract.CommonDataKinds.Phone
						.getTypeLabel(mContext.getResources(), phoneType, label);
				if (phoneNum != null && !phoneNum.equals("")) {
					phoneNum = phoneNum.replaceAll("-", "");
				}
			
				if(StringUtils.isEmpty(name)){
					name="";
				}
				contactList.add(name);
				cursor.moveToNext();
			}
			return contactList;
		}
		return contactList;
	}

	/**
	 * Rebuilt on every resume; with request code 0 and the same action, getBroadcast hands back a
	 * matching PendingIntent rather than a distinct one per send.
	 */
	PendingIntent sentPI = null;
	private BroadcastReceiver smsReceiver;

	public void onSendComplete() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);

		sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);

		// A pause without a stop leaves the last receiver registered: it is released before a new
		// one takes its place.
		if (smsReceiver != null) {
			try {
				unregisterReceiver(smsReceiver);
			} catch (java.lang.IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// SMS sent receiver
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String time = getStringDate();

					// The thread_id column gets threadid without the destination prefix, so
					// query() finds the row for this thread.
					String number = threadid;
					String nameStr = queryContactNameByPhoneNumber(number);
					if(nameStr.equals(" ")){
						nameStr=number;
					}
					// The text is read from the input box when the result arrives, so the box must
					// not be cleared before then; if it is empty, no row is inserted, though the
					// list still reloads.
					String message = sendContent.getText().toString();
					if (message != null && !StringUtils.isEmpty(message)) {
						// Values are positional: null for id so SQLite assigns it, then name,
						// content, time, type 2 and thread_id, matching the table's column order.
						db.execSQL(
								"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] {
										nameStr,
										message,
										time, 2,number });
					} 
					initData();
					sendContent.setText("");
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT)
							.show();
					break;
				// The failure branches repeat the success steps with type 3 and their own toast;
				// they clear the box but leave the list as it was.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					 time = getStringDate();
					 number = threadid;
					 nameStr = queryContactNameByPhoneNumber(number);
					if(nameStr.equals(" ")){
						nameStr=number;
					}
					
				     message = sendContent.getText().toString();
					if (message != null && !StringUtils.isEmpty(message)) {
						db.execSQL(
								"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] {
										nameStr,
										message,
										time, 3,number });
					} 
					
				
					sendContent.setText("");
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败,因为一般故障原因。", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					 time = getStringDate();
					 number = threadid;
					 nameStr = queryContactNameByPhoneNumber(number);
					if(nameStr.equals(" ")){
						nameStr=number;
					}
					message = sendContent.getText().toString();
					if (message != null && !StringUtils.isEmpty(message)) {
						db.execSQL(
								"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] {
										nameStr,
										message,
										time, 3,number });
					} 
				
					sendContent.setText("");
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					

					Toast.makeText(mContext, "短信发送失败，因为无线电已明确关闭。",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					time = getStringDate();
					number = threadid;
					nameStr = queryContactNameByPhoneNumber(number);
					if(nameStr.equals(" ")){
						nameStr=number;
					}
					message = sendContent.getText().toString();
					if (message != null && !StringUtils.isEmpty(message)) {
						db.execSQL(
								"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] {
										nameStr,
										message,
										time, 3 ,number});
					} 
					
				
					sendContent.setText("");
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败，因为没有提供PDU。", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					time = getStringDate();
					number = threadid;
					nameStr = queryContactNameByPhoneNumber(number);
					if(nameStr.equals(" ")){
						nameStr=number;
					}
					message = sendContent.getText().toString();
					if (message != null && !StringUtils.isEmpty(message)) {
						db.execSQL(
								"INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] {
										nameStr,
										message,
										time, 3,number });
					} 
					
				
					sendContent.setText("");
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败,为服务是当前不可用。", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
		// Registered on mContext, which is this activity, so the unregisterReceiver calls in
		// finish and onStop match it.
		mContext.registerReceiver(smsReceiver, new IntentFilter(
				SENT_SMS_ACTION));

	}

	@Override
	public void finish() {
		// ---unregister the receiver---
		try {
			// onStop may already have unregistered this receiver, so the resulting
			// IllegalArgumentException is caught and printed.
			unregisterReceiver(smsReceiver);
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	protected void onStop() {

		try {
			// With onResume registering a fresh receiver, each stop/resume cycle leaves at most
			// one registered; finish may unregister again afterwards, hence the catch.
			unregisterReceiver(smsReceiver);
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	/**
	 * Posts a usage report with both numbers encrypted by DesTool.encryptB64Des. If bean is null
	 * or encryption throws, the phone fields are sent as empty strings.
	 */
	private void uploadCallTime(Long duration, int type, int direction) {
		String time = Utils.getStringDate();
		String localNumber = "";
		String subPhone = "";
		if (bean != null) {
			localNumber = String.valueOf(bean.getMainPhone());
			subPhone = String.valueOf(bean.getSubPhone());
			
		}
		String encodeNumber = "";
		String encodeSubphone = "";
		try
		{
			encodeNumber = DesTool.encryptB64Des(localNumber);
			encodeSubphone = DesTool.encryptB64Des(subPhone);

		}
		catch (Exception e1) {
			e1.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mainPhone", encodeNumber);
		params.put("subPhone", encodeSubphone);
		params.put("timestamp", time);
		params.put("type", String.valueOf(type));
		params.put("direction", String.valueOf(direction));
		params.put("phoneType", "2");
		params.put("duration", "" + duration);
		params.put("os", "2");
		params.put("encode", "v2015");

		RequestParams requestParams = new RequestParams(params);
		// The request is asynchronous, and the failure callback is empty. The success handler
		// dismisses the same progress dialog the send shows, so the dialog can close when this
		// reply arrives, before the SMS result.
		TwitterRestClient.post("http://203.0.113.39:7050/tyfh/tyfh/behavior.json",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {

					}

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject jsobject = response;

						Log.i("behaviorsms", response.toString() + " ");

						if (jsobject != null) {
							try {
								if (progressDialogUtil != null) {
									progressDialogUtil.dismissProgressDialog();
								}

								// getBoolean throws JSONException when "result" is missing or not
								// a boolean; it is printed and the reply is otherwise ignored.
								Boolean result = jsobject.getBoolean("result");

								if (result) {

								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
						super.onSuccess(response);
					}
				});
	}

	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	private static Boolean isExit = false;
	private static Boolean hasTask = false;

	/**
	 * Holds the caller's list itself, so rows added to smss show after notifyDataSetChanged; item
	 * ids are just positions.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SmsBean> list;
		ViewHolder holder;

		public ListAdapter(Context context, List<SmsBean> list) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.list = list;

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SmsBean ci = list.get(position);
			// Standard view recycling: lookups happen only when a row is inflated, and the holder
			// rides on the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sendsmsdetail_item, null);
				holder = new ViewHolder();

				holder.others = (TextView) convertView
						.findViewById(R.id.others);
				holder.me = (TextView) convertView.findViewById(R.id.me);
				holder.id = (TextView) convertView.findViewById(R.id.id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.id.setText(String.valueOf(ci.getId()));
			// Types 2 and 3 (sent and failed) use the "me" view, type 4 the "others" view; any
			// other type leaves a recycled row's old text and visibility in place.
			if (ci.getType() == 2 || ci.getType() == 3) {// 发送

				holder.others.setVisibility(View.GONE);
				holder.me.setVisibility(View.VISIBLE);
				holder.me.setText(ci.getContent() + "\n\n" + ci.getTime());
			} else if (ci.getType() == 4) {

				holder.others.setVisibility(View.VISIBLE);
				holder.me.setVisibility(View.GONE);
				holder.others.setText(ci.getContent() + "\n\n" + ci.getTime());
			}
			return convertView;
		}

		/**
		 * Accepts any number of leading '-', digits, an optional '.', then optional digits:
		 * "--12.5" and "12." match, "-.5" and "" do not.
		 */
		public boolean isNumber(String str) {
			String reg = "-*\\d+\\.?\\d*";
			return str.matches(reg);
		}

		private class ViewHolder {
			TextView others;
			TextView me;
			TextView id;
		}
	}
}

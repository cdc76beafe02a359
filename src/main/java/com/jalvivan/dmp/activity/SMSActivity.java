/*
 * Composes one SMS body and sends it to recipients that are picked from a contact picker, typed
 * into the recipient field, or both. The main button sends to the numbers as they are. The
 * additional button first puts "201338" in front of each number and reports the action to a web
 * endpoint. The StringBuffer fields carry recipients between the picker result, the text watcher,
 * the two send buttons and the sent-status receiver. That receiver is rebuilt by onSendComplete on
 * every resume, and it walks the current send's numbers with sentIndex to write sent-box or
 * sendsms rows. Device phone contacts are loaded asynchronously into a list with letter sections
 * and a touch overlay.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.SmsBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.KeyboardListenRelativeLayout;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.jalvivan.dmp.view.ContactLetterListView;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSActivity extends Activity {

	public static final int Msg_Contact_MultiChoice = 0x1079;
	/**
	 * Sent-box provider URI. Successful main-button sends are inserted here by the sent-status
	 * receiver.
	 */
	private static final String SMS_SEND = "content://sms/sent";
	private static final String TAG = "ContactMultiChoiceActivity";
	private ProgressDialog mReadingProgress;
	
	private Context mContext;

	private ListView listView;
	private ListAdapter adapter;
	/**
	 * Maps a section letter to the first list position of its run. Each new ListAdapter replaces
	 * it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ContactLetterListView letterListView;
	private AsyncQueryHandler asyncQuery;
	private AdapterView.OnItemClickListener itemClickListener;
	private LinearLayout add;
	private Button sended;
	/**
	 * Contacts built in onQueryComplete. Each entry's contactId equals its index here, which
	 * ContactItemClickListener relies on to look a row up.
	 */
	private ArrayList<ContactInfo> mListLocalContact;
	private TextWatcher textWatcher = new MyFindContactTextWatcher();
	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();
	/**
	 * While true, the next filtering run copies the adapter's list into queryList and clears this
	 * flag, so every later run searches that same snapshot.
	 */
	private boolean queryFlag = true;
	private List<ContactInfo> queryList = new ArrayList<ContactInfo>();
	private EditText queryContent;
	private Button addc;
	private TextView overlay;
	private OverlayThread overlayThread;
	private Handler handler;
	public boolean overlayFlag = true;
	/**
	 * Comma-terminated names of picked contacts. The recipient field starts with exactly this text
	 * after a pick, and the send buttons use its length to find the typed tail.
	 */
	private StringBuffer pickedNames;
	/**
	 * Comma-terminated numbers matching pickedNames, in the same order; the main button sends to
	 * these.
	 */
	private StringBuffer pickedNumbers;
	/**
	 * Picked numbers with "201338" put in front, filled in onActivityResult and extended by the
	 * additional button.
	 */
	private StringBuffer prefixedNumbers;
	/**
	 * Numbers from the latest picker batch only, so onActivityResult prefixes each number once.
	 */
	private StringBuffer lastPickedNumbers;
	/**
	 * Recipients of the main-button send, split on commas and indexed by sentIndex in the
	 * sent-status receiver.
	 */
	private StringBuffer mainSendNumbers;
	/**
	 * Recipients of the additional-button send, still carrying the prefix that the receiver strips
	 * with substring(6).
	 */
	private StringBuffer subSendNumbers;
	private EditText smsContent;
	private ProgressDialogUtil progressDialogUtil;
	private String name;
	private KeyboardListenRelativeLayout relativeLayout;
	private Button more;
	private Button bt_addtional;
	private Button bt_main;
	private String number;
	private ArrayList<ContactInfo> smslist = new ArrayList<ContactInfo>();
	/**
	 * Set when a picker result arrives and cleared by whichever send button runs next; it chooses
	 * between the picked-plus-typed path and the typed-only path.
	 */
	private Boolean hasPickedContacts = false;
	/**
	 * Created in onSendComplete and attached only to the last part of each message, so each
	 * recipient produces one sent broadcast.
	 */
	PendingIntent sentPI = null;
	/**
	 * 0 until the first send, then 1 for the main button or 2 for the additional button; it keeps
	 * the value of the most recent send and picks the receiver's branch.
	 */
	private int type = 0;
	private List<SmsBean> smss = new ArrayList<SmsBean>();
	private DBHelper helper;
	private SQLiteDatabase db;
	/**
	 * -1 means no result of the current send has been counted. Each handled broadcast increments
	 * it before indexing, and it returns to -1 after the last recipient.
	 */
	private int sentIndex = -1;
	/**
	 * Reloaded from preferences on every resume by getSubPhoneState; read by the additional button
	 * and by uploadCallTime.
	 */
	private PhoneBean bean;
	private ImageView redpoint;
	private ImageView sred;

	private OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms);

		JalvivanApplication.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mContext = this;
		// The receiver touches redpoint, which is assigned later in onCreate. Broadcasts to a
		// receiver registered this way run on the main thread, so they arrive only after onCreate
		// returns.
		registerBoradcastReceiver();
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);

		pickedNames = new StringBuffer();
		pickedNumbers = new StringBuffer();
		prefixedNumbers = new StringBuffer();
		lastPickedNumbers = new StringBuffer();
		mainSendNumbers = new StringBuffer();
		subSendNumbers = new StringBuffer();

		helper = new DBHelper(mContext);
		// Kept open for the activity's lifetime; the sent-status receiver inserts sendsms rows
		// through it.
		db = helper.getWritableDatabase();


		sended = (Button) findViewById(R.id.sended);
		sended.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the sent list hides the red dot that a "newsms" broadcast shows.
				redpoint.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(SMSActivity.this, SendSmsActivity.class);
				startActivity(intent);
			}
		});

		more = (Button) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SMSActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});

		add = (LinearLayout) findViewById(R.id.add);
		// add and addc open the same picker with request code 0 and operType 5. Only a result code
		// of 20 is handled in onActivityResult.
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// lastPickedNumbers is emptied before the picker opens, so after it returns it holds
				// only the newly picked numbers. onActivityResult prefixes only that batch into
				// prefixedNumbers.
				lastPickedNumbers.delete(0, lastPickedNumbers.length());
				Intent intent = new Intent(SMSActivity.this, ContactMultiChoiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("operType", 5);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		addc = (Button) findViewById(R.id.addc);
		addc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lastPickedNumbers.delete(0, lastPickedNumbers.length());
				Intent intent = new Intent(SMSActivity.this, ContactMultiChoiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("operType", 5);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		smsContent = (EditText) findViewById(R.id.sms_Content);
		smsContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean gainFocus) {
			}
		});

		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView content = (TextView) view.findViewById(R.id.tv_phone);
				queryContent.setText(content.getText());
				queryContent.setSelection(content.getText().length());
			}
		};
		queryContent = (EditText) findViewById(R.id.smsedit);
		queryContent.addTextChangedListener(textWatcher);
		letterListView = (ContactLetterListView) findViewById(R.id.letter_list_view);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		listView = (ListView) findViewById(R.id.contactsListView);
		listView.setOnItemClickListener(new ContactItemClickListener());
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showContact(CallDialogActivity.class, (ContactInfo) adapter.getItem(position));
				return true;
			}
		});
		// The column order matters: onQueryComplete reads the contact id, name, number and sort
		// key by index 0 to 3. Sorting by sort_key lets ListAdapter find letter runs with one
		// pass.
		asyncQuery.startQuery(0, null, Uri.parse("content://com.android.contacts/data/phones"),
				new String[] { "contact_id", "display_name", "data1", "sort_key" }, null, null, "sort_key asc");

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		redpoint = (ImageView) findViewById(R.id.redpoint);
		// Stays hidden until mBroadcastReceiver sees a "newsms" action.
		redpoint.setVisibility(View.INVISIBLE);


		bt_main = (Button) findViewById(R.id.sms2_mainCard);
		bt_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; both checks return before anything is
				// sent or any buffer changes.
				if(queryContent.getText().toString() == null || "".equals(queryContent.getText().toString())){
					Toast.makeText(SMSActivity.this, "请先选择要发送短信的联系人。", Toast.LENGTH_SHORT).show();
					return;
				}
				if(smsContent.getText().toString() == null || "".equals(smsContent.getText().toString())){
					Toast.makeText(SMSActivity.this, "发送的内容不能为空。", Toast.LENGTH_SHORT).show();
					return;
				}

				if(hasPickedContacts){
					hasPickedContacts = false;
					// The field holds the picked names (pickedNames) followed by anything typed
					// after them. Only the typed tail is taken as raw numbers. Example: pickedNames
					// "Ann," (4 chars) and field "Ann,123" give "123,".
					if(queryContent.getText().length()>pickedNames.toString().length()){
						String str = queryContent.getText().toString().substring(pickedNames.toString().length());
						pickedNumbers.append(str+",");
					}

					// The recipients are copied into mainSendNumbers before the field is cleared,
					// because the setText("") below fires the watcher, which empties pickedNames,
					// pickedNumbers and prefixedNumbers.
					mainSendNumbers.append(pickedNumbers.toString());
					// String.split drops trailing empty strings, so "123,456," yields two
					// recipients, "123" and "456".
					String []strs = pickedNumbers.toString().split(",");
					// Tells the sent-status receiver to write sent-box rows for this round.
					type =1;
					progressDialogUtil.showProgressDialog("正在发送短信...");
					SmsManager smsManager = SmsManager.getDefault();
					// A long body is split into parts, and each part goes to every recipient.
					// Only the last part carries sentPI, so it fires once per recipient.
					List<String> texts = smsManager.divideMessage(smsContent.getText().toString());
					for (int i = 0; i <strs.length ; i++) {
						for (String text : texts) {
							smsManager.sendTextMessage(strs[i], null, text, text == texts.get(texts.size() - 1) ? sentPI : null, null);
							Log.i("whatphone",strs[i]+"?");
						}

					}

					Log.i("builder11", pickedNumbers.toString()+",");
					Log.i("builder22", prefixedNumbers.toString()+",");
					queryContent.setText("");
					return;
				}

				// The typed-only path sends to the field's comma-separated entries. For example,
				// "123, 456" after trim splits into "123" and " 456".
				if(queryContent.getText().length() > 0){
					mainSendNumbers.append(queryContent.getText().toString().trim());
					String []strs = queryContent.getText().toString().trim().split(",");
					type =1;
					progressDialogUtil.showProgressDialog("正在发送短信...");
					SmsManager smsManager = SmsManager.getDefault();
					List<String> texts = smsManager.divideMessage(smsContent.getText().toString());
					for (int i = 0; i < strs.length; i++) {
						for (String text : texts) {
							smsManager.sendTextMessage(strs[i], null, text, text == texts.get(texts.size() - 1) ? sentPI : null, null);
							Log.i("whatphone",strs[i]+"?");
						}
					}
					queryContent.setText("");
					return;
				}



			}

		});

		bt_addtional = (Button) findViewById(R.id.sms2_additionalCard);
		bt_addtional.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a loaded bean, a sub-phone, or when the sub-phone equals one of three
				// fixed status strings, only an informational dialog appears; its confirm area
				// just dismisses it.
				if(bean == null || bean.getSubPhone() == null || bean.getSubPhone().equals("申请副号") || bean.getSubPhone().equals("正在注销中") || bean.getSubPhone().equals("正在开通中")){
					final Dialog dialog = new Dialog(mContext,R.style.buy_count);
					View view = LayoutInflater.from(mContext).inflate(R.layout.none_fh_sms_reminder, null);
					LinearLayout layout_sure = (LinearLayout)view.findViewById(R.id.layout_sure);
					layout_sure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.show();

					return;
				}

				// A sub-phone state of "1" blocks sending with a toast.
				if(bean != null && bean.getSubPhoneState() != null && bean.getSubPhoneState().equals("1")){
					Toast.makeText(SMSActivity.this, "您的副号已关机。", Toast.LENGTH_SHORT).show();
					return;
				}

				if(queryContent.getText().toString() == null || "".equals(queryContent.getText().toString())){
					Toast.makeText(SMSActivity.this, "请先选择要发送短信的联系人。", Toast.LENGTH_SHORT).show();
					return;
				}
				if(smsContent.getText().toString() == null || "".equals(smsContent.getText().toString())){
					Toast.makeText(SMSActivity.this, "发送的内容不能为空。", Toast.LENGTH_SHORT).show();
					return;
				}

				if(hasPickedContacts){
					// Reports the action to the behavior endpoint before any message goes out:
					// duration 0, type 2, direction 1. The typed-only path makes the same call at
					// the next uploadCallTime line.
					uploadCallTime(0l,2,1);
					hasPickedContacts = false;
					// Each typed entry after the picked names gets the prefix. Example:
					// pickedNames "Ann," and field "Ann,555" give the tail "555", which adds
					// "201338555," to prefixedNumbers.
					if(queryContent.getText().length()>pickedNames.toString().length()){
						String str = queryContent.getText().toString().substring(pickedNames.toString().length());
						String []strs = str.split(",");
						for (String string : strs) {
							string = "201338"+string;
							prefixedNumbers.append(string+",");
						}
					}
					// prefixedNumbers already holds the picked numbers prefixed in
					// onActivityResult, so the typed tail lands after them.
					subSendNumbers.append(prefixedNumbers.toString());
					String []strs = prefixedNumbers.toString().split(",");
					// Tells the receiver to write sendsms rows and to strip the six-character
					// prefix from each number.
					type =2;
					progressDialogUtil.showProgressDialog("正在发送短信...");
					SmsManager smsManager = SmsManager.getDefault();
					List<String> texts = smsManager.divideMessage(smsContent.getText().toString());
					String  text = smsContent.getText().toString().trim();
					for (int i = 0; i <strs.length ; i++) {
						for (String part : texts) {
							smsManager.sendTextMessage(strs[i], null, part, part == texts.get(texts.size() - 1) ? sentPI : null, null);
							Log.i("whatphone",strs[i]+"?");
						}
					}

					Log.i("builder11", pickedNumbers.toString()+",");
					Log.i("builder22", prefixedNumbers.toString()+",");
					queryContent.setText("");
					return;
				}
				uploadCallTime(0l,2,1);
				if(queryContent.getText().length() > 0){
					// prefixedNumbers and subSendNumbers are emptied first, so this round only sends
					// to the numbers typed in the field.
					prefixedNumbers.delete(0, prefixedNumbers.toString().length());
					subSendNumbers.delete(0, subSendNumbers.toString().length());
					// Example: the field "123,456" becomes "201338123,201338456," in
					// prefixedNumbers and in subSendNumbers.
					String []str = queryContent.getText().toString().split(",");
					for (String string : str) {
						string = "201338"+string;
						prefixedNumbers.append(string+",");
					}

					subSendNumbers.append(prefixedNumbers.toString());
					String []strs = prefixedNumbers.toString().split(",");
					type =2;
					progressDialogUtil.showProgressDialog("正在发送短信...");
					SmsManager smsManager = SmsManager.getDefault();
					List<String> texts = smsManager.divideMessage(smsContent.getText().toString());
					String  text = smsContent.getText().toString().trim();
					for (int i = 0; i < strs.length; i++) {
						for (String part : texts) {
							smsManager.sendTextMessage(strs[i], null, part, part == texts.get(texts.size() - 1) ? sentPI : null, null);
							Log.i("whatphone",strs[i]+"?");
						}
					}

					queryContent.setText("");
					return;
				}
			}
		});
		sred = (ImageView) findViewById(R.id.sred);
	}

	/**
	 * Reads the "isclick" flag from its own preferences file, defaulting to false when it was
	 * never written.
	 */
	private Boolean getIsClick(){
		Boolean result = false;
		SharedPreferences sp = getSharedPreferences("isclick", MODE_PRIVATE);
		result = sp.getBoolean("isclick", false);
		return result;

	}

	/**
	 * Records the field length before each edit; any edit that leaves the text shorter empties the
	 * field and the three picked buffers. One backspace therefore drops the whole recipient list,
	 * not one character.
	 */
	class MyFindContactTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// setText("") below re-enters this watcher. beforeTextChanged stores the old length,
			// say 3, and 0 < 3 clears again. On the next nested round length is 0, and 0 < 0 stops
			// the recursion.
			if(queryContent.getText().toString().length() < length){
				queryContent.setText("");
				pickedNames.delete(0, pickedNames.length());
				pickedNumbers.delete(0, pickedNumbers.length());
				prefixedNumbers.delete(0, prefixedNumbers.length());
			}

		}

		/**
		 * Length of the field captured in beforeTextChanged; only afterTextChanged reads it.
		 */
		private int length;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			length = queryContent.getText().toString().length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Opens the detail screen for a tapped row. The hidden tv_contact_id holds the contactId that
	 * getView writes, which is the row's index in mListLocalContact.
	 */
	private class ContactItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LinearLayout layout = (LinearLayout) view;
			// Expects the row to be a LinearLayout whose second child contains tv_contact_id, as
			// inflated from contact_item.
			TextView tvId = (TextView) layout.getChildAt(1).findViewById(R.id.tv_contact_id);
			int userId = Integer.valueOf(tvId.getText().toString());
			showContact(PhoneNumberDetail.class, mListLocalContact.get(userId));
		}

	}

	/**
	 * Passes the provider contact id as a string, with the name and phone, to the given screen.
	 */
	private void showContact(Class<?> screen, ContactInfo ci) {
		Intent intent = new Intent(SMSActivity.this, screen);
		intent.putExtra("cid", String.valueOf(ci.getRealContactId()));
		intent.putExtra("name", ci.getName());
		intent.putExtra("number", ci.getPhone());
		startActivity(intent);
	}


	/**
	 * Called on every resume. PendingIntents built from equal intents with the same request code
	 * resolve to the same token, so sentPI stays valid across repeated calls. The receiver is
	 * replaced each time.
	 */
	public void onSendComplete(){
		String SENT_SMS_ACTION ="SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);


		sentPI = PendingIntent.getBroadcast(mContext, 0,sentIntent, 0);

		// A pause without a stop leaves the last receiver registered: it is released before a new
		// one takes its place.
		if(smsReceiver != null){
			try {
				unregisterReceiver(smsReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		//register the Broadcast Receivers
		smsReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context _context, Intent _intent) {
				// Rebuilt on every broadcast from the current buffers, so a reset after one
				// round's last recipient empties these arrays for later broadcasts.
				String []mainNumbers = mainSendNumbers.toString().split(",");
				String []subNumbers = subSendNumbers.toString().split(",");

				// Every handled result code follows the same steps: advance sentIndex, record or
				// skip the row, reset after the last recipient, and dismiss the progress dialog.
				switch(getResultCode()){
				case Activity.RESULT_OK:
					// type 0 means no send has run in this activity instance; then only the toast
					// and dialog dismissal happen.
					if(type != 0){
						sentIndex++;
						String time = getStringDate();
						if(type == 1){
							// mainNumbers comes from mainSendNumbers, which may hold several send
							// rounds joined together, so sentIndex only lines up when the broadcasts
							// arrive in send order.
							String number = mainNumbers[sentIndex];
							// The body is read from the field at broadcast time; it stays filled
							// until the last recipient's result clears it.
							String content = smsContent.getText().toString();

							ContentValues values = new ContentValues();  
							values.put("address", number);  
							values.put("body", content);  
							values.put("date", System.currentTimeMillis());  
							values.put("read", 0);  
							//2为已发送  
							values.put("type", 2);  
							ContentResolver resolver = getContentResolver();  
							Uri uri = resolver.insert(Uri.parse(SMS_SEND), values);
							Log.i("jiang", "uri="+uri);
							Log.i("jiang", "id="+uri.getLastPathSegment());

							// After the last main recipient, every recipient buffer and both
							// fields are cleared, making the screen ready for a new message.
							if(sentIndex == (mainNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}

						}else if(type == 2){
							Log.i("nnnnnnn", sentIndex+"?");
							Log.i("numbern", subNumbers[sentIndex]+"?");
							// subNumbers entries carry the six-character "201338" prefix added at
							// send time, and substring(6) removes it. Example: "20133812345"
							// becomes "12345".
							String number = subNumbers[sentIndex].replaceAll(" ", "");
							// Entries that are empty after removing spaces write no row but still
							// count toward the last-recipient check.
							if(number.length()>0){
								number = number.substring(6);
								// The lookup returns " " unless exactly one contact has this exact
								// number; then the bare number is stored as the name.
								String name =queryContactNameByPhoneNumber(number);
								if(name.equals(" ")){
									name = number;
								}

								String content = smsContent.getText().toString();
								if(content != null && !StringUtils.isEmpty(content)){
									// Column order: null first, then name, body, timestamp, type 2
									// and the unprefixed number.
									db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
											new Object[] { name,content,time,type,number });
								}
							}

							if(sentIndex == (subNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}

						}
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}

					Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
					break;
				// A failed main-button send writes no row; it only advances sentIndex and may
				// trigger the reset.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					if(type != 0){
						sentIndex++;
						String time = getStringDate();
						if(type == 1){
							if(sentIndex == (mainNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
								smsContent.setText("");
							}
							Toast.makeText(mContext, "短信发送失败。", Toast.LENGTH_SHORT).show();
						}else if(type == 2){

							String number = subNumbers[sentIndex].replaceAll(" ", "").substring(6);
							String name =queryContactNameByPhoneNumber(number);
							if(name.equals(" ")){
								name = number;
							}

							String content = smsContent.getText().toString();
							if(content != null && !StringUtils.isEmpty(content)){
								// Failed additional-button sends are stored with 3 in the type
								// column instead of type's 2.
								db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
										new Object[] { name,content,time,3,number });
							}

							if(sentIndex == (subNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
						}
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败,因为一般故障原因。", Toast.LENGTH_SHORT).show();
					break;
				// Same bookkeeping as the generic failure case; only the toast text differs.
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					if(type != 0){
						sentIndex++;
						String time = getStringDate();
						if(type == 1){
							if(sentIndex == (mainNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
							Toast.makeText(mContext, "短信发送失败。", Toast.LENGTH_SHORT).show();
						}else if(type == 2){
							String number = subNumbers[sentIndex].replaceAll(" ", "").substring(6);
							String name =queryContactNameByPhoneNumber(number);
							if(name.equals(" ")){
								name = number;
							}

							String content = smsContent.getText().toString();
							if(content != null && !StringUtils.isEmpty(content)){
								db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
										new Object[] { name,content,time,3,number });
							}

							if(sentIndex == (subNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
						}
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败，因为无线电已明确关闭。", Toast.LENGTH_SHORT).show();
					break;
				// Same bookkeeping as the generic failure case; only the toast text differs.
				case SmsManager.RESULT_ERROR_NULL_PDU:
					if(type != 0){
						sentIndex++;
						String time = getStringDate();
						if(type == 1){
							if(sentIndex == (mainNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
							Toast.makeText(mContext, "短信发送失败。", Toast.LENGTH_SHORT).show();
						}else if(type == 2){
							String number = subNumbers[sentIndex].replaceAll(" ", "").substring(6);
							String name =queryContactNameByPhoneNumber(number);
							if(name.equals(" ")){
								name = number;
							}

							String content = smsContent.getText().toString();
							if(content != null && !StringUtils.isEmpty(content)){
								db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
										new Object[] { name,content,time,3,number });
							}

							if(sentIndex == (subNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
						}
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败，因为没有提供PDU。", Toast.LENGTH_SHORT).show();
					break;
				// Same bookkeeping as the generic failure case; only the toast text differs.
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					if(type != 0){
						sentIndex++;
						String time = getStringDate();
						if(type == 1){
							if(sentIndex == (mainNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
							Toast.makeText(mContext, "短信发送失败。", Toast.LENGTH_SHORT).show();
						}else if(type == 2){
							String number = subNumbers[sentIndex].replaceAll(" ", "").substring(6);
							String name =queryContactNameByPhoneNumber(number);
							if(name.equals(" ")){
								name = number;
							}

							String content = smsContent.getText().toString();
							if(content != null && !StringUtils.isEmpty(content)){
								db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
										new Object[] { name,content,time,3,number });
							}

							if(sentIndex == (subNumbers.length)-1){
								sentIndex = -1;
								pickedNames.delete(0, pickedNames.length());
								pickedNumbers.delete(0, pickedNumbers.length());
								prefixedNumbers.delete(0, prefixedNumbers.length());
								mainSendNumbers.delete(0, mainSendNumbers.length());
								subSendNumbers.delete(0, subSendNumbers.length());
								queryContent.setText("");
								smsContent.setText("");
							}
						}
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败,为服务是当前不可用。", Toast.LENGTH_SHORT).show();
					break;
				// Unlisted result codes advance sentIndex without a row, a reset, a toast or
				// dismissing the progress dialog.
				default:
					sentIndex++;
					break;
				}
			}

		};



		// ---when the SMS has been sent---
		mContext.registerReceiver(smsReceiver, new IntentFilter(SENT_SMS_ACTION));
	}



	/**
	 * Local time as text, for example "2020-01-02 03:04:05"; a new formatter per call avoids
	 * sharing SimpleDateFormat between threads.
	 */
	public static String getStringDate() {  
		Date currentTime = new Date();  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return formatter.format(currentTime);  
	} 

	/**
	 * Accepts optional leading minus signs, then digits, then an optional dot and digits. "12345"
	 * and "-1.5" match; "+8612345" and "12a" do not.
	 */
	public boolean isNumber(String str){
		java.util.regex.Pattern pattern=java.util.regex.Pattern.compile("-*\\d+\\.?\\d*");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 marks a returned contact selection. hasPickedContacts then tells the send
		// buttons that the field starts with the picked names.
		if (20 == resultCode) {
			hasPickedContacts = true;
			Bundle b = data.getExtras();
			ArrayList<ContactInfo> list = null;
			if (b != null && b.containsKey("contacts")) {
				list = b.getParcelableArrayList("contacts");
			}
			// Picked names are cleaned only when the contact's iscallog is not "0" and the name is
			// numeric. The phone number is always cleaned, by the same prefix rules.
			for (ContactInfo c : list) {
				String names = pickedNames.toString().replaceAll(" ", "");
				String name = c.getName().replaceAll(" ", "");
				if(!c.getIscallog().equals("0")){
					if(isNumber(name)){
						// A value starting with "18" whose length is not 11 loses two characters,
						// for example "1812345" becomes "12345". Values starting with "201338"
						// lose six, and values starting with "05912013390" lose eleven.
						if(name.startsWith("18") && name.length() != 11){
							name = name.substring(2);
						}else if(name.startsWith("201338")){
							name = name.substring(6);
						}else if(name.startsWith("05912013390")){
							name = name.substring(11);
						}
					}

				}
				String phone = c.getPhone().replaceAll(" ", "");
				if(phone.startsWith("18") && phone.length() != 11){
					phone = phone.substring(2);
				}else if(phone.startsWith("201338")){
					phone = phone.substring(6);
				}else if(phone.startsWith("05912013390")){
					phone = phone.substring(11);
				}


				// contains works on the whole buffers, so a contact is skipped when its name and
				// its number each appear anywhere in the earlier entries, even as part of a longer
				// one.
				if(names.contains(name) && pickedNumbers.toString().contains(phone)){
					Toast.makeText(mContext,name+"已添加,将不重复添加。",Toast.LENGTH_SHORT).show();
					continue;
				}

				pickedNames.append(name+",");
				pickedNumbers.append(phone+",");
				lastPickedNumbers.append(phone+",");
			}
			Log.i("builder3", lastPickedNumbers+"?");
			// Only this batch is prefixed below; numbers picked in earlier batches already sit in
			// prefixedNumbers.
			String[] strs = lastPickedNumbers.toString().trim().split(",");
			for (int i = 0; i < strs.length; i++) {
				Log.i("strs", strs[i]+"?");
			}
			for (String string : strs) {
				// Skips the empty piece when lastPickedNumbers is empty, so no bare prefix is
				// added.
				if(!StringUtils.isEmpty(string)){
					string = "201338"+string;
					prefixedNumbers.append(string+",");
				}
			}
			// The field grows to the full picked names, so the watcher sees a longer text and
			// clears nothing.
			queryContent.setText(pickedNames);
			queryContent.setSelection(queryContent.getText().length());
			Log.i("builder1", pickedNumbers.toString()+"?");
			Log.i("builder2", prefixedNumbers.toString()+"?");
			list.clear();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hides the letter overlay. It is posted 1500 ms after each letter touch, and removeCallbacks
	 * restarts that delay on every new touch.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}



	/**
	 * Adds the overlay as its own application window that takes neither focus nor touches, so the
	 * list under it stays usable. It is created lazily on the first letter touch and removed in
	 * onDestroy.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.contact_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Returns the uppercased first character when it is an ASCII letter, otherwise "#". Examples:
	 * "zhang" gives "Z", "3abc" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = "";
		if (str == null) {
			sortStr = "#";
		} else {
			if (str.trim().length() == 0) {
				sortStr = "#";
			} else {
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					sortStr = (c + "").toUpperCase();
				} else {
					sortStr = "#";
				}
			}
		}
		return sortStr;
	}

	@Override
	protected void onDestroy() {
		// The overlay window exists only if a letter was touched; removing it before the activity
		// goes away detaches the added view from the window manager.
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
		}
		super.onDestroy();
	}

	/**
	 * Shows the letter of the touched section. Letters with no contacts are absent from
	 * alphaIndexer and are ignored.
	 */
	private class LetterListViewListener implements ContactLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			if(overlayFlag){
				initOverlay();
				overlayFlag = false;
			}
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);

				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * Indexed by list position; only the first position of each letter run holds its letter, and
	 * the rest stay null.
	 */
	public String[] sections;

	// ------------------------
	public class ListAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		private List<ContactInfo> list;
		private final MyContactFilter mFilter = new MyContactFilter();

		public ListAdapter(Context context, List<ContactInfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(list.get(i).getSortKey());
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previousStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSortKey()) : " ";
				if (!previousStr.equals(currentStr)) {
					String letter = getAlpha(list.get(i).getSortKey());
					alphaIndexer.put(letter, i);
					sections[i] = letter;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through a ViewHolder stored in the view tag. Only name, id and number
		 * are filled, and the id text is the contactId that the click listener parses.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ContactInfo ci = list.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView.findViewById(R.id.tv_contact_id);
				holder.avatar = (TextView) convertView.findViewById(R.id.textView1);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(ci.getName());
			holder.id.setText(String.valueOf(ci.getContactId()));
			holder.number.setText(ci.getPhone());

			return convertView;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		private class ViewHolder {
			TextView name;
			TextView number;
			CheckBox check;
			TextView alpha;
			TextView avatar;
			TextView id;
		}

		// Filter to find contacts by sort key or phone number
		private class MyContactFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<ContactInfo> result = new LinkedList<ContactInfo>();
				String condition = (String) constraint;
				condition = condition.trim();
				if (queryFlag) {
					queryList = ListAdapter.this.list;
					queryFlag = false;
				}
				try {
					for (ContactInfo contact : queryList) {
						if ("".equals(condition)) {
							result.add(contact);
						} else {
							if (contact.getSortKey() != null && contact.getSortKey().contains(condition)) {
								result.add(contact);
							} else if (contact.getPhone() != null && contact.getPhone().contains(condition)) {
								result.add(contact);
							}
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				FilterResults fr = new FilterResults();
				fr.values = result;
				fr.count = result.size();
				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				List<ContactInfo> contact = (List<ContactInfo>) results.values;
			}
		}
	}

	/**
	 * Runs the adapter's filter with the recipient field's current text.
	 */
	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			adapter.getFilter().filter(queryContent.getText());
		}
	}

	// ---------------------
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// An empty or null cursor leaves mListLocalContact and adapter unset; the cursor is
			// closed in every case.
			if (cursor != null && cursor.getCount() > 0) {
				mListLocalContact = new ArrayList<ContactInfo>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContactInfo cv = new ContactInfo();
					cursor.moveToPosition(i);
					cv.setContactId(i);

					long realContactId = cursor.getLong(0);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);

					cv.setRealContactId(realContactId);
					// A leading "+86" is dropped, so "+8612345" is shown and searched as "12345".
					if (number.startsWith("+86")) {
						cv.setName(name);
						cv.setPhone(number.substring(3));
						cv.setSortKey(sortKey);
					} else {
						cv.setName(name);
						cv.setPhone(number);
						cv.setSortKey(sortKey);
					}

					mListLocalContact.add(cv);
				}

				int count = mListLocalContact.size();
				adapter = new ListAdapter(SMSActivity.this, mListLocalContact);
				listView.setAdapter(adapter);

			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	private BroadcastReceiver smsReceiver;

	private boolean getIsSet(){
		Boolean result = false;
		SharedPreferences sp = getSharedPreferences("isset", MODE_PRIVATE);
		result = sp.getBoolean("isset", false);
		return result;
	}


	/**
	 * Static flags shared by every instance of the activity; together with the timer below they
	 * make the back key need two presses to exit.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * A TimerTask can be scheduled only once. hasTask, set when it runs, keeps onKeyDown from
	 * scheduling it a second time.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;// 取消退出
			hasTask = true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press warns and arms the 2000 ms timer that clears isExit; a press while
		// isExit is true exits through the application object.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isExit == false){
				isExit=true;
				Toast.makeText(SMSActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				if(!hasTask){
					tExit.schedule(task, 2000);
				}
			}else{
				JalvivanApplication.getInstance().exit();
			}
		}
		return false;
	}

	/**
	 * Refreshes bean from shared preferences on each resume, so the additional button sees the
	 * latest sub-phone status.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(
				SMSActivity.this);
		if(bean != null && bean.getSubPhone()!=null && "".equals(bean.getSubPhone())){

		}
	}

	/**
	 * Shows the red dot when a "newsms" broadcast arrives; registered once in onCreate.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  

		@Override  
		public void onReceive(Context context, Intent intent) {  
			if(intent.getAction().equals("newsms")){
				redpoint.setVisibility(View.VISIBLE);
			}
		}  
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * onSendComplete runs before anything else on resume so sentPI and the receiver exist before a
	 * send button can be pressed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			onSendComplete();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		MobclickAgent.onResume(this);
		getSubPhoneState();
	}


	/**
	 * Matches the data1 column exactly against the given number. It returns the single matching
	 * name, or " " when there are zero matches, several matches, or an error.
	 */
	public String queryContactNameByPhoneNumber(String telPhoneNumber) {
		List<String> contacts = null;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
					, new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.LABEL,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}
					,"data1 = ?", new String[] { telPhoneNumber },null);
			contacts = getContactsByCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			cursor = null;
		}
		if(contacts != null && contacts.size()>0 && contacts.size() == 1){

			return contacts.get(0);
		}
		return " ";
	}

	/**
	 * Reads every column of each row but keeps only the display name, with an empty name stored as
	 * "".
	 */
	private List<String> getContactsByCursor(Cursor cursor) throws Exception {
		List<String> contacts = new LinkedList<String>();
		if(cursor != null) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				int phoneType = cursor.getInt(2);
				String label = cursor.getString(3);
				long contactId = cursor.getLong(4);
				String nameSort = cursor.getString(5);
				String typeStr = (String) ContactsContract.CommonDataKinds.Phone
						.getTypeLabel(mContext.getResources(), phoneType, label);
				//检测手机号是否符合规范
				if (phone != null && !phone.equals("")) {	
					phone = phone.replaceAll("-", "");
				}
				//检测用户是否输入了备注名
				if(StringUtils.isEmpty(name)) {
					name = "";
				}
				contacts.add(name);
				cursor.moveToNext();
			}
			return contacts;
		}
		return contacts;
	}

	public void registerBoradcastReceiver(){  
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("newsms");
		//注册广播        
		registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}

	/**
	 * The receiver may already be unregistered by onStop, so the resulting
	 * IllegalArgumentException is caught.
	 */
	@Override
	public void finish() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * While stopped no receiver is registered, so sent results that arrive then are neither
	 * counted nor recorded.
	 */
	@Override
	protected void onStop() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onStop();
	}


	/**
	 * Posts the main and sub phone, the timestamp, type, direction and duration, with phoneType
	 * and os fixed at "2". With a loaded bean, a null phone becomes the text "null" through string
	 * concatenation.
	 */
	private void uploadCallTime(Long duration,int type,int direction){

		String timestamp = Utils.getStringDate();
		String phone = "";
		String subPhone = "";
		if(bean != null){
			phone = bean.getMainPhone()+"";
			subPhone = bean.getSubPhone() + "";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mainPhone", phone);
		params.put("subPhone", subPhone);
		params.put("timestamp", timestamp);
		params.put("type", type+"");
		params.put("direction", direction+"");
		params.put("phoneType", "2");
		params.put("duration", duration+"");
		params.put("os", "2");
		RequestParams requestParams = new RequestParams(params);

		TwitterRestClient.post("http://203.0.113.10:7050/tyfh/tyfh/behavior.json",requestParams, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject jsobject) {
				Log.i("behaviorsms", jsobject.toString()+" ");
				if(jsobject !=null){
					try {
						// This dismisses the same progress dialog that the send shows, so it can
						// close before the sent broadcasts arrive.
						if(progressDialogUtil != null){
							progressDialogUtil.dismissProgressDialog();
						}

						Boolean result = jsobject.getBoolean("result");
						if(result){

						}else{

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onSuccess(jsobject);
			}


			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
			}

		});
	} 
}

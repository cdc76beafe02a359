/*
 * Lets the user pick several phone contacts, or type a number, and sends the chosen numbers in one
 * HTTP form POST to a share service. onCreate reads the local number and intent extras, and
 * onResume starts an asynchronous contacts query. onQueryComplete merges Constant.calloglist with
 * the contact rows into mListLocalContact and builds the ListAdapter, whose filter and letter
 * index drive the list. Row clicks add to or remove from contactReturnList. The add button turns
 * that list, or the typed number, into shareNumbers and starts myThread, which calls smsshare; its
 * reply reaches MyHandler, which shows a toast and finishes the activity.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.utils.StringUtils;
import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.component.RichToast;
import com.jalvivan.dmp.thread.BlackPhoneSettingThread;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.thread.WhitePhoneSettingThread;
import com.jalvivan.dmp.utils.BaseUtil;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.view.ContactLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MultiChoiceActivity extends Activity {
	public static final int Msg_Contact_MultiChoice = 4217;
	
	/**
	 * Semicolon-separated numbers to share, each entry ending in ";", for example
	 * "13800000000;13900000000;". It is cleared at the start of every add press and after every
	 * server reply.
	 */
	private StringBuffer shareNumbers;
	/**
	 * Stays empty unless the "localNumber" preference holds a value; sharing is refused while it
	 * is empty.
	 */
	private String localNumber="";
	private PhoneBean bean=null;
	/**
	 * Sent as appId in the share request; stays 0 when the intent has no "wid" extra.
	 */
	private int wid;
	private ProgressDialog mReadingProgress;
	private ProgressDialogUtil progressDialogUtil;
	/**
	 * Text sent as the share content; stays a single space when the intent has no "content" extra.
	 */
	private String content=" ";
	private Context mContext;
	private Button btn_back;
	private ListAdapter adapter;
	
	/*
	 * constant
	 */
	private static final String TAG = "ContactMultiChoiceActivity";

	private MultiChoiceActivity contactMultiChoiceActivity = this;

	private EditText queryContent;
	private ContactLetterListView letterListView;
	public String[] sections;
	private TextView overlay;

	private TextWatcher textWatcher = new MyFindContactTextWatcher();

	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Contacts the user has ticked, in click order. The same ContactInfo objects also live in
	 * mListLocalContact, so remove() in the click listener finds them by identity.
	 */
	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>(); // 返回的联系人列表
	private AsyncQueryHandler asyncQuery;
	/**
	 * Call-log entries first, then phone contacts. Rows built in onQueryComplete get a contactId
	 * equal to their index here, which is how a clicked row finds its entry.
	 */
	private ArrayList<ContactInfo> mListLocalContact;
	/**
	 * Maps a section letter to the first adapter position with that letter. It is replaced each
	 * time a ListAdapter is built, so after filtering it points into the filtered list.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * True until the first filter run, which copies the adapter's list into queryList. Later
	 * filters then search that list instead of the shrinking filtered one.
	 */
	private boolean queryFlag = true;
	private List<ContactInfo> queryList = new ArrayList<ContactInfo>();
	/**
	 * True until the first letter touch creates the overlay window, so the window is added only
	 * once.
	 */
	public boolean overlayFlag = true;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs there even when myThread
	 * sends to it.
	 */
	private MyHandler myHandler = null;
	 public static final int Main_Black_List = 1;
	 public static final int Main_White_List = 2;//主号白名单
	 public static final int Sub_Black_List = 3;
	 public static final int Sub_White_List = 4;
	 public static final int sms_List = 5;
	 
	private int operType;

	private View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				switch (operType) {
				case Main_Black_List:
				case Main_White_List:
				case Sub_Black_List:
					if(queryContent.getText().toString().length()>8&&isNum(queryContent.getText().toString())){
						ContactInfo contact = new ContactInfo();
						contact.setContactId(Integer.parseInt(queryContent.getText().toString().substring(2, 6)));
						contact.setPhone(queryContent.getText().toString());
						contact.setName("LXR"+queryContent.getText().toString().substring(9));
						contactReturnList.add(contact);
					}
					for (ContactInfo c : contactReturnList) {
						String phone = c.getPhone().replaceAll(" ", "");
						BlackPhoneSettingThread thread = new BlackPhoneSettingThread(
								contextHandler, contactMultiChoiceActivity, BlackPhoneSettingThread.Oper_Sub_Add_Black_Phone,
								bean, phone, c.getName());
						thread.start();
					}
					break;
				case Sub_White_List:
					if(queryContent.getText().toString().length()>8&&isNum(queryContent.getText().toString())){
						ContactInfo contact = new ContactInfo();
						contact.setContactId(Integer.parseInt(queryContent.getText().toString().substring(2, 6)));
						contact.setPhone(queryContent.getText().toString());
						contact.setName("LXR"+queryContent.getText().toString().substring(9));
						contactReturnList.add(contact);
					}
					for (ContactInfo c : contactReturnList) {
						String phone = c.getPhone().replaceAll(" ", "");
						WhitePhoneSettingThread thread = new WhitePhoneSettingThread(
								contextHandler, contactMultiChoiceActivity, WhitePhoneSettingThread.Oper_Sub_Add_White_Phone,
								bean, phone, c.getName());
						thread.start();
					}
					break;
				case sms_List: {
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("contacts", contactReturnList);
					intent.putExtras(bundle);
					setResult(20, intent);
					break;
				}
				default:
					break;
				}
				finish();
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multi_choice);
		mContext=this;
		// 初始化成员变量
		getLocalNumber();
		Log.i("localNumber", localNumber+"?");
		shareNumbers=new StringBuffer();
		// Reads the optional "content" and "wid" extras before any share can be sent.
		getData();
		listView = (ListView) findViewById(R.id.list);

		itemClickListener = new ContactItemClickListener();
		listView.setOnItemClickListener(itemClickListener);
		queryContent = (EditText) findViewById(R.id.edit);
		queryContent.addTextChangedListener(textWatcher);
		letterListView = (ContactLetterListView) this
				.findViewById(R.id.letter_list_view);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Must exist before onResume, which starts the contacts query through it.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		myHandler = new MyHandler();
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);
		Button btnAdd = (Button) findViewById(R.id.btn_add);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveIsClick();
				// Empties the buffer first so numbers from an earlier press are not sent again.
				shareNumbers.delete(0, shareNumbers.length());
				// Text longer than 8 characters and made only of digits counts as a typed number,
				// and only that number is shared; ticked contacts are ignored. For "13812345678"
				// the id is 8123 (characters 2 to 5) and the name is "LXR78" (from index 9 on).
				if(queryContent.getText().toString().length()>8&&isNum(queryContent.getText().toString())){
					ContactInfo contact = new ContactInfo();
					contact.setContactId(Integer.parseInt(queryContent.getText().toString().substring(2, 6)));
					contact.setPhone(queryContent.getText()
							.toString());
					contact.setName("LXR"+queryContent.getText().toString().substring(9));
					contact.setIscallog("0");
					contactReturnList.add(contact);
					shareNumbers.append(queryContent.getText()
									.toString().replaceAll(" ", "")+";");
				}else{
					// With no typed number, each ticked contact is shared, after spaces and the
					// leading prefixes below are removed.
					for (ContactInfo c : contactReturnList) {
						String phone = c.getPhone().replaceAll(" ", "");
						// For example, "1813800000000" (13 digits, starts with "18") becomes
						// "13800000000". A number starting with "201338" loses 6 characters, and
						// one starting with "05912013390" loses 11.
						if (phone.startsWith("18")
								&& phone.length() != 11) {

							phone = phone
									.substring(2);
						} else if (phone.startsWith("201338")) {

							phone = phone
									.substring(6);
						}else if (phone.startsWith("05912013390")) {

							phone = phone
									.substring(11);
						}
						shareNumbers.append(phone+";");
					}
				}
				// Checked in order: network available, at least one number collected, local number
				// known. Each failed check shows its own toast and sends nothing.
				if (NetworkHttpManager.isNetworkAvailable(MultiChoiceActivity.this)) {
					if (shareNumbers.toString().length() == 0) {
						Toast.makeText(mContext, "请选择要分享的联系人。", Toast.LENGTH_SHORT).show();
					} else {
						if(localNumber!=null&&!StringUtils.isEmpty(localNumber)){
							if(localNumber!=null&&!StringUtils.isEmpty(localNumber)){
								progressDialogUtil.showProgressDialog(
										"正在分享给您的好友,请稍后...");
								// The HTTP request runs on its own thread; myThread relies on
								// shareNumbers being non-empty, which the check above ensures.
								myThread m = new myThread();
								new Thread(m).start();
							}
						}else{
							Toast.makeText(mContext, "无法获得主号信息。", Toast.LENGTH_SHORT).show();
						}
					
					}
				} else {
					Toast.makeText(mContext, "网络不可用，请先设置网络。", Toast.LENGTH_SHORT).show();
				}
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		JalvivanApplication.getInstance().addActivity(this);
	}
	
	private void getLocalNumber() {
		// The stored value is read with the current localNumber ("") as the default, and is also
		// copied into Constant.localNumber.
		SharedPreferences isFirst = getSharedPreferences("localNumber", MODE_PRIVATE);
		localNumber = isFirst.getString("localNumber", localNumber);
		Constant.localNumber=localNumber;
	}

	private void getData() {
		Intent intent = getIntent();
		
		if (null != intent) {
			Bundle b = intent.getExtras();
			if (b != null && b.containsKey("content")) {
				content = b.getString("content");
			}
			if (b != null && b.containsKey("wid")) {
				wid = b.getInt("wid");
			}
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
		// Runs again on every resume, so the list is rebuilt from the contacts provider each time
		// the activity returns to the front.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "_id", "display_name", "data1", "sort_key" };
		// Rows come back in sort_key order, which the adapter's letter index relies on to find the
		// first row of each letter.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
	
	private void saveIsClick() {
		// Records that the add button was pressed; commit() writes it synchronously before the
		// share starts.
		SharedPreferences isFirst = getSharedPreferences("isclick", MODE_PRIVATE);
		SharedPreferences.Editor isFirstEditor = isFirst.edit();
		isFirstEditor.putBoolean("isclick", true);
		isFirstEditor.commit();
	}

	private void setAdapter(List<ContactInfo> list) {
		adapter = new ListAdapter(this, list);
		listView.setAdapter(adapter);
	}

	private void getPhoneInfoFromPref() {
		DualmodeThread thread = new DualmodeThread(contextHandler,
				contactMultiChoiceActivity, 
				DualmodeThread.OperType_Phone_FromPref, null);
		thread.start();
	}
	public boolean isNumber(String args) {
		// Accepts optional leading minus signs, digits, then an optional dot and digits. For
		// example "-12.5" and "138" match, but "abc" and "" do not.
		return args.matches("-*\\d+\\.?\\d*");
	}
	private class ContactItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, // The AdapterView
														// where the click
														// happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id) // The row id of the item that was clicked
		{
			// The contact id is read from the row's hidden id view, not from position, so a click
			// still finds the right entry when a filtered list is shown.
			LinearLayout ll = (LinearLayout) view;
			TextView tvId = (TextView) ll.getChildAt(1).findViewById(
					R.id.tv_contact_id);
			int contactId = Integer.valueOf(tvId.getText().toString());
			CheckBox cb = (CheckBox) ll.getChildAt(1).findViewById(R.id.check);
			// A tick is kept in three places in step: the checkbox, contactReturnList and the
			// entry's isChecked string, which getView uses to restore the box on recycled rows.
			if (cb.isChecked()) {
				cb.setChecked(false);
				ContactInfo contact = mListLocalContact.get(contactId);
				contactReturnList.remove(contact);
				mListLocalContact.get(contactId).setIsChecked(
						String.valueOf(false));
			} else {
				cb.setChecked(true);
				ContactInfo contact = mListLocalContact.get(contactId);
				contactReturnList.add(contact);
				mListLocalContact.get(contactId).setIsChecked(
						String.valueOf(true));
			}
		}

	}

	/**
	 * Shows a list of ContactInfo and, while being built, computes the letter index used by the
	 * side letter bar. Filtering never changes this adapter; publishResults installs a new one for
	 * each result.
	 */
	public class ListAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater inflater;
		private List<ContactInfo> list;

		private final MyContactFilter mFilter = new MyContactFilter();

		public ListAdapter(Context context, List<ContactInfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			// sections has one slot per row, but only the first row of each letter gets a value.
			// For sort keys "a1", "a2", "b1", alphaIndexer is A→0, B→2 and sections is ["A", null,
			// "B"].
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getSortKey());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.getSortKey()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getSortKey());
					alphaIndexer.put(name, i);
					sections[i] = name;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactInfo ci = list.get(position);
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.multi_choice_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView
						.findViewById(R.id.tv_contact_id);
				holder.avatar = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.call_type = (ImageView)convertView.findViewById(R.id.call_type);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The hidden id view carries the contactId the click listener uses as an index.
			holder.id.setText(String.valueOf(ci.getContactId()));
			// Rows marked "0" come from the contacts query and are shown as stored, with no
			// call-type icon. Other rows get prefixes removed and an icon.
			if(ci.getIscallog().equals("0")){
			holder.number.setText(ci.getPhone());
			holder.name.setText(ci.getName());
			holder.call_type.setVisibility(View.INVISIBLE);
			}else{
				// Only names made of digits lose a prefix. Names starting with "05912013390" are
				// shown unchanged, while numbers with that prefix lose 11 characters below.
				if(isNumber(ci.getName())){
				if (ci.getName().startsWith("18")
						&& ci.getName().length() != 11) {

					String name = ci.getName()
							.substring(2);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("201338")) {

					String name = ci.getName()
							.substring(6);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("05912013390")) {
					holder.name.setText(ci.getName());
				}else{
					holder.name.setText(ci.getName());
				}
				}else{
					holder.name.setText(ci.getName());
				}
				if (ci.getPhone().startsWith("18")
						&& ci.getPhone().replaceAll(" ", "").length() != 11) {

					String number = ci.getPhone()
							.substring(2);
					holder.number.setText(number);
				} else if (ci.getPhone().startsWith("201338")) {

					String number = ci.getPhone()
							.substring(6);
					holder.number.setText(number);
				}else if (ci.getPhone().startsWith("05912013390")) {

					String number = ci.getPhone()
							.substring(11);
					holder.number.setText(number);
				} else {
					holder.number.setText(ci.getPhone());
				}
				// Types 1, 2 and 3 choose the call_picked, call_normal and call_no_pick images.
				// Any other type keeps whatever visibility the recycled view had.
				switch (ci.getType()) {// 显示通话类型
				case 1:
					holder.call_type.setVisibility(View.VISIBLE);
					holder.call_type.setBackgroundResource(R.drawable.call_picked);
					break;
				case 2:
					holder.call_type.setVisibility(View.VISIBLE);
					holder.call_type.setBackgroundResource(R.drawable.call_normal);
					break;
				case 3:
					holder.call_type.setVisibility(View.VISIBLE);
					holder.call_type.setBackgroundResource(R.drawable.call_no_pick);
					break;
				
				}

				
			}
			
			// The box is cleared first because convertView may be recycled from a ticked row; it
			// is ticked again only if isChecked parses as true.
			holder.check.setChecked(false);
			if(ci != null ){
			String checked = ci.getIsChecked();
			
			if (Boolean.valueOf(checked)) {
				holder.check.setChecked(true);
			}
			}
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		private class MyContactFilter extends Filter {

			public MyContactFilter() {
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<ContactInfo> result = new LinkedList<ContactInfo>();

				String condition = (String) constraint;
				// Matching is case-sensitive except for pinyin, which is stored in lower case, so
				// the lower-cased condition only matches pinyin, digits and non-Latin name text.
				condition = condition.trim().toLowerCase();
				if (queryFlag) {
					// The first run saves the list of the adapter that received the first query as
					// the list every later query searches.
					queryList = list;
					queryFlag = false;
				}
				try {
					for (ContactInfo obj : queryList) {
						// An empty condition keeps every entry, so clearing the search box brings
						// back the whole list.
						if ("".equals(condition)) {
							result.add(obj);
						} else if (obj.getPinyin() != null
								&& obj.getPinyin().contains(condition)) {
							result.add(obj);
						} else if (obj.getName() != null
								&& obj.getName().contains(condition)) {
							result.add(obj);
						} else if (obj.getPhone() != null
								&& obj.getPhone().contains(condition)) {
							result.add(obj);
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
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Installing a new adapter also rebuilds alphaIndexer and sections for the
				// filtered rows.
				List<ContactInfo> contacts = (List<ContactInfo>) results.values;

				setAdapter(contacts);
			}
		}

		private class ViewHolder {
			TextView id;
			TextView avatar;
			TextView alpha;
			TextView name;
			TextView number;
			ImageView call_type;
			CheckBox check;
		}
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// An empty or null cursor leaves mListLocalContact and the shown list as they were;
			// the cursor is closed in every case.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				mListLocalContact = new ArrayList<ContactInfo>();
				mListLocalContact.addAll(Constant.calloglist);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContactInfo cv = new ContactInfo();
					cursor.moveToPosition(i);
					// The id is the list size before adding, so it equals the entry's index in
					// mListLocalContact.
					cv.setContactId(mListLocalContact.size());
					// Column indices follow the projection in onResume: 1 is display_name, 2 is
					// data1 (the number), 3 is sort_key.
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					String pinying = BaseUtil.getPingYin(name).toLowerCase();
					cv.setPinyin(pinying);
					// For example, "+8613800000000" is stored as "13800000000".
					if (number.startsWith("+86")) {
						cv.setName(name);
						cv.setPhone(number.substring(3));
						cv.setSortKey(sortKey);
					} else {
						cv.setName(name);
						cv.setPhone(number);
						cv.setSortKey(sortKey);
					}
					// "0" marks a contacts-provider row; getView and the list rely on this mark to
					// tell these rows from call-log entries.
					cv.setIscallog("0");//设置一个标志数，来区分是否是通话记录的联系人
					mListLocalContact.add(cv);
				}
				if (mListLocalContact.size() > 0) {
					setAdapter(mListLocalContact);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private class LetterListViewListener implements
			ContactLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// The overlay window is created only on the first touch, so it does not exist until
			// then and onDestroy removes it only if it was made.
			if (overlayFlag) {
				initOverlay();
				overlayFlag = false;
			}
			// Letters with no contact are ignored. Each hit shows the letter and restarts the 1500
			// ms timer, so the overlay hides 1.5 s after the last touch.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.contact_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is added straight to the WindowManager, not focusable and not touchable, so
		// touches pass through to the list. It must be removed in onDestroy, or the window is
		// leaked.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Returns the upper-cased first character when it is a Latin letter, and "#" otherwise. For
	 * example "zhang" gives "Z", " b" gives "B", "7" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String text) {
		String s = "#";
		if (text == null) {
			s = "#";
		} else if (text.trim().length() == 0) {
			s = "#";
		} else {
			char c = text.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {

				s = (c + "").toUpperCase();
			}
		}
		return s;
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	// 内容改变监听
	class MyFindContactTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			if (adapter != null) {
				// Each edit runs the filter again with the whole current text, not just the
				// changed part.
				adapter.getFilter().filter(queryContent.getText().toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			adapter.getFilter().filter(queryContent.getText());
		}

	}

	class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Toast.makeText(MultiChoiceActivity.this, id + " 长按 " + position,
					Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		// overlay is null unless a letter was touched, and only an added view may be removed.
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
		}
		super.onDestroy();
	}
	/*
	 * handler to catch new msg
	 */
	private final BaseHandler contextHandler = new BaseHandler(
			contactMultiChoiceActivity) {
		@Override
		public void handleMessage(Message msg) {
			// Settings results fall through to the last case, so each one reads rst again and ends
			// in the same check. Only a result code other than "1" shows the server message.
			super.handleMessage(msg);
			WSResponse rst;
			switch (msg.what) {
			case DualmodeThread.OperType_Phone_FromPref:
				// The PhoneBean stored here is the bean passed to the black-list and white-list
				// setting threads.
				bean = (PhoneBean) msg.getData().getParcelable("rst");
				break;

			// the setting results fall through to the shared error toast
			case BlackPhoneSettingThread.Oper_Main_Add_Black_Phone:
				rst = (WSResponse) msg.getData().getParcelable("rst");
				
			case WhitePhoneSettingThread.Oper_Main_Add_White_Phone:
				rst = (WSResponse) msg.getData().getParcelable("rst");
				
			case BlackPhoneSettingThread.Oper_Sub_Add_Black_Phone:
				rst = (WSResponse) msg.getData().getParcelable("rst");

			case WhitePhoneSettingThread.Oper_Sub_Add_White_Phone:
				rst = (WSResponse) msg.getData().getParcelable("rst");
				if (!(rst.getRstCode().equals("1"))) {
					RichToast.richToastShow(contactMultiChoiceActivity,
							rst.getRstMsg());
				}
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}
	//判断字符串是否全由数字组成
		public Boolean isNum(String str){
			// The whole string must be one or more ASCII digits. For example "123" gives true,
			// while "" and "12a" give false.
			Pattern pattern = Pattern.compile("[0-9]{1,}");
			Matcher matcher = pattern.matcher(str);
			return matcher.matches();
			
		}
	
	public String getStringDate() {
		Date currentTime = new Date();
		// Produces a 14-character local timestamp, for example "20240131235959" for 31 January at
		// 23:59:59.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}
	
	class myThread implements Runnable {
		public void run() {
			try {
				Looper.prepare();
				String time = getStringDate();

				String friendNums=shareNumbers.toString().replaceAll(" ", "");
				// Drops the trailing ";", for example "13800000000;13900000000;" becomes
				// "13800000000;13900000000".
				friendNums=friendNums.substring(0, friendNums.length()-1);//去掉结尾的 ";"
				Log.i("friendNums", friendNums+"?");
				smsshare(localNumber, friendNums, time, content);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//短信分享
		public String smsshare(String account, String friendNums,
				String timestamp, String content) {

			try {
				String urlString = " http://203.0.113.10:7050/tyfh/shareIntf/smsShare?";
				// Every form field is URL-encoded, so separators such as ";" and "&" inside values
				// do not break the form body.
				content = URLEncoder.encode(content);
				String data = "spAccount=tianyi&appId=" + wid + "&account="
						+ URLEncoder.encode(account) + "&friendNums="
						+ URLEncoder.encode(friendNums) + "&timestamp="
						+ URLEncoder.encode(timestamp) + "&content=" + content;
				byte[] body = data.getBytes();
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				conn.setRequestProperty("Content-Length", body.length + "");
				conn.setDoOutput(true);
				conn.getOutputStream().write(body);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));

				String result = "";
				// Each line is appended after a "\n", so the result starts with a newline;
				// JSONObject skips leading whitespace, so this does not affect parsing.
				while (true) {
					String line = br.readLine();

					if (line == null) {
						break;
					}
					result = result + "\n" + line;
				}
				Log.i("result2", result + "2?");
				JSONObject jsonObject = new JSONObject(result);
				// The reply must be JSON with a boolean "result" and a string "msg". A missing key
				// throws, which goes to the catch block and only closes the dialog.
				Boolean success = jsonObject.getBoolean("result");
				String message = jsonObject.getString("msg");
				// Both branches do the same work: send msg and success to myHandler, close the
				// dialog, clear every tick, and empty shareNumbers and contactReturnList. The
				// handler then shows the message and finishes the activity.
				if (success) {
					Message msg = new Message();
					
					Bundle b= new Bundle();
					b.putString("msg", message);
					b.putBoolean("success", success);
					msg.setData(b);
					myHandler.sendMessage(msg);
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
				if (mListLocalContact != null && mListLocalContact.size() > 0) {
					for (int i = 0; i < mListLocalContact.size(); i++) {
						mListLocalContact.get(i).setIsChecked("false");
					}
				
					adapter.notifyDataSetChanged();
				}
					}
					shareNumbers.delete(0, shareNumbers.length());
					contactReturnList.clear();
					
					

				} else {
					
					Message msg = new Message();
					Bundle b= new Bundle();
					b.putString("msg", message);
					b.putBoolean("success", success);
					msg.setData(b);
					myHandler.sendMessage(msg);
					
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
				if (mListLocalContact != null && mListLocalContact.size() > 0) {
					for (int i = 0; i < mListLocalContact.size(); i++) {
						mListLocalContact.get(i).setIsChecked("false");
					}
				
					adapter.notifyDataSetChanged();
				}
					}
					shareNumbers.delete(0, shareNumbers.length());
					contactReturnList.clear();
				}

				br.close();

			} catch (Exception e) {
				// On any error no message is sent, so the activity stays open with its selection
				// still in place.
				e.printStackTrace();
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			}
			// Always returns null; callers learn the result only through myHandler.
			return null;

		}
		
		class MyHandler extends Handler {
			public MyHandler() {
			}

			public MyHandler(Looper L) {
				super(L);
			}

			// 子类必须重写此方法，接受数据
			@Override
		    public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String message = msg.getData().getString("msg");
				Log.i("sss", message+"?");
				// Only messages carrying "msg" show a toast and close the activity; others are
				// logged and ignored.
				if(message!=null){
				Toast.makeText(MultiChoiceActivity.this, message, Toast.LENGTH_LONG).show();
				finish();
				}
			}
			};

}

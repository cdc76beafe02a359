/*
 * Runs a screen where the user picks a number for a chosen city from pages of candidates fetched
 * over HTTP, then submits it, sometimes only after an SMS verification code has been checked. Page
 * loads run on worker threads: a Runnable encodes the parameters, getNumbers posts the form and
 * reads an XML reply, and parse fills allphoneBeans plus the totalnumbers, batchId,
 * resultgetnumbers and message fields. MyHandler then shows the page on the UI thread and advances
 * curpage. Tapping a row sets subPhone; qr either submits at once or opens the code dialog, where
 * smsshare asks for a code and getfh checks it. Broadcasts "selectcity" and "auth_code" reset the
 * paging or fill in the received code.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.jalvivan.dmp.bean.CityBean;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.SelectPhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.task.GetSmsPhoneTask;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.SIMCardInfo;
import com.jalvivan.dmp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The activity's fields are written by worker threads (allphoneBeans, totalnumbers, batchId,
 * resultgetnumbers, message) and read on the UI thread through the handlers, so the order in which
 * handlers run decides what the user sees.
 */
public class SelectNumActivity extends Activity  {
	private LinearLayout city;
	private Dialog dialog;
	private View dialogView;
	private Button close;
	private Button btn_auth;
	private TextView tv_city;
	private Button qr, back;
	SIMCardInfo siminfo = null;
	private ImageButton btn_auth_code_del;
	private LinearLayout sure;
	private TextView select_reminder;
	private EditText edit_auth_code;
	private ProgressDialog mpDialog;
	private GetSmsPhoneTask smsTask;
	private ProgressDialog mReadingProgress;
	/**
	 * Holds the current page of candidates. getNumbers replaces the whole list, and MyHandler
	 * wraps that same list in a new ListAdapter.
	 */
	List<SelectPhoneBean> allphoneBeans = new ArrayList<SelectPhoneBean>();	
	private ListView list_numbers;
	private CityBean cityBean;
	private MyHandler myHandler = null;
	private Context mContext;
	private ListAdapter adapter;
	private ProgressDialogUtil progressDialogUtil;
	/**
	 * Used only in the last-page check. Both fetch runnables pass a literal page size of 4 to
	 * getNumbers, so the two values must change together.
	 */
	private int perPage = 4;
	/**
	 * Next page to request. It starts at 1 and rises by one after each non-empty successful page
	 * in MyHandler. The city receiver resets it to 1.
	 */
	private int curpage = 1;
	/**
	 * Total candidate count, taken from the codeCount element of the last reply. It stays 0 until
	 * a reply supplies it.
	 */
	private int totalnumbers = 0;
	/**
	 * Batch id echoed back to the server on every request. It starts empty, is replaced by the
	 * batchId element of each reply, and is cleared again when the city changes.
	 */
	private String batchId = "";
	/**
	 * Number picked in the list. It stays empty until a row is tapped, and qr refuses to submit
	 * while it is empty.
	 */
	private String subPhone = "";
	/**
	 * Result text from the last reply. getNumbers treats exactly "0" as failure. If a reply has no
	 * result element, the previous value carries over.
	 */
	private String resultgetnumbers = "0";
	private String message = " ";
	private LinearLayout ll;
	private SharedPreferences sharedPreferences;
	private String nsubphone = "";
	private LinearLayout cityf;
	private LinearLayout zhangting;
	private String localNumber;
	/**
	 * Extra from the launching intent. It is handed on to the next screen by back, city and cityf,
	 * then cleared, so a second tap passes null.
	 */
	private String fromnumber = null;
	/**
	 * On a "selectcity" broadcast, takes the CityBean from the "city" extra and starts over from
	 * page 1 with an empty batchId. The fresh fetch therefore is not tied to the previous city's
	 * batch.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("selectcity")) {
				curpage = 1;
				cityBean = (CityBean) intent.getSerializableExtra("city");
				tv_city.setText(cityBean.getCityName());
				batchId = "";
				initData();
			}
		}
	};
	private final BaseHandler contextHandler = new BaseHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	/**
	 * Created on the main thread, so the countdown ticks it receives run there and can update
	 * btn_auth directly.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HANDEL_SEND_AUTH_TIMEING:
				timing(msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message code for one countdown tick. arg1 carries the seconds remaining before the tick.
	 */
	public static final int HANDEL_SEND_AUTH_TIMEING=2;
	private CheckCodeHandler checkCodeHandler;
	private PhoneBean bean;
	private boolean isFirstUse2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_num);
	
		getLocalNumber();
		findViews();
		initViews();
		initListeners();
		intentCity();	
		initData();
		registerBoradcastReceiver();
		registerBoradcastReceiver1();

		Intent intent=getIntent();
		if(intent!=null){	
			fromnumber= intent.getStringExtra("fromnumber");

		}
		JalvivanApplication.getInstance().addActivity(this);
	}

	private void findViews() {
		cityBean = new CityBean();
		tv_city = (TextView) findViewById(R.id.tv_city);	
		// hyz is declared near saveConfig. Its click listener, set in initListeners, requests the
		// next page.
		hyz = (Button) findViewById(R.id.hyz);
		
		qr = (Button) findViewById(R.id.qr);
		qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No number has been picked yet, so nothing is submitted.
				if (subPhone == null || StringUtils.isEmpty(subPhone)) {
					Toast.makeText(mContext, "请先选择号码。", Toast.LENGTH_SHORT).show();
					return;
				}

				if (NetworkHttpManager.isNetworkAvailable(SelectNumActivity.this)) {

					// Whether the dialog is shown depends on where the digit 4 first appears in
					// the chosen number. With "18900001234", indexOf gives 10, so the choice is
					// saved and the next screen opens at once. With "18900001111" the result is
					// -1, and with a leading 4 it is 0; both open the verification dialog.
					int pos=subPhone.indexOf("4");
					if(pos>0){
						Toast.makeText(mContext, "请求已提交！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(SelectNumActivity.this, DualmodephoneActivity.class);
						// Stores the chosen number and city code in the "com.welravia.source.set"
						// preferences before moving on. getfh writes the same two keys on its
						// success path.
						saveConfig("subPhone", subPhone);
						saveConfig("areaCord", cityBean.getCityCode());
						startActivity(intent);
						dialog.dismiss();
						savePhone();
						finish();
					
					}else{
						dialog.show();

					}
					
				} else {
					Toast.makeText(mContext, "您的网络未连接。", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		back = (Button) findViewById(R.id.back);
		cityf=(LinearLayout) findViewById(R.id.cityf);
		city = (LinearLayout) findViewById(R.id.city);
		zhangting = (LinearLayout) findViewById(R.id.zhangting);
	
		list_numbers = (ListView) findViewById(R.id.list);
		mContext=this;
		myHandler = new MyHandler();
		// progressDialogUtil is shared by every request path. Each worker thread dismisses it when
		// its request ends, on success or failure.
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, mContext);
		checkCodeHandler = new CheckCodeHandler();
		
	}
	

	/**
	 * Builds the verification dialog once: its text, the code field with a clear button, the
	 * request-code button, the confirm row and the close button. The button starts in its enabled
	 * state.
	 */
	private void initViews()
	{
		dialogView = LayoutInflater.from(mContext).inflate(R.layout.select_num_reminder, null);
		dialog = new Dialog(mContext, R.style.buy_count);
		dialog.setContentView(dialogView);
		select_reminder = (TextView)dialogView.findViewById(R.id.select_reminder);
		select_reminder.setText(getResources().getString(R.string.select_num_reminder));
		edit_auth_code = (EditText)dialogView.findViewById(R.id.edit_auth_code);
		btn_auth=(Button)dialogView.findViewById(R.id.btn_auth);
		btn_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A code request needs both a network and a stored local number of exactly 11
				// characters. Otherwise a toast is shown and nothing is sent.
				if(!NetworkHttpManager.isNetworkAvailable(SelectNumActivity.this))
				{
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
					return;
				}
				else if (localNumber == null||localNumber.length()!=11) {
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
					return;
				}
			
					progressDialogUtil.showProgressDialog("正在获取验证码，请稍后...");
					// Disables the button with a 60-second label before the request starts, so it
					// cannot be tapped again while smsshare runs. CheckCodeHandler later either
					// starts the countdown or re-enables it.
					BtnAuthDisenable(60);
					myThread m = new myThread();
					Thread t = new Thread(m);
					t.start();
					
				
			}
		});
		btn_auth_code_del=(ImageButton)dialogView.findViewById(R.id.btn_auth_code_del);
		btn_auth_code_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				edit_auth_code.setText("");
				
			}
		});
		edit_auth_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear button is shown only while the trimmed text is non-empty. Whitespace
				// alone hides it.
				String string = s.toString().trim();
				if(string!=null&&string.length()>0)
				{
					btn_auth_code_del.setVisibility(View.VISIBLE);
				}
				else {
					btn_auth_code_del.setVisibility(View.GONE);
				}
				
			}
		});
		sure = (LinearLayout)dialogView.findViewById(R.id.layout_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				
				// All spaces are stripped from the code before it is checked and sent. getfhThread
				// strips them again when it reads the field.
				String authCode = edit_auth_code.getText().toString().replaceAll(" ", "");
				if(!NetworkHttpManager.isNetworkAvailable(SelectNumActivity.this))
				{
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				
				}
				// An empty code only shows a toast. A local number that is not 11 characters long
				// does nothing at all. The last branch re-checks all three conditions, so after
				// the no-network toast above no request is made either.
				if (StringUtils.isEmpty(authCode)) {
					Toast.makeText(mContext, "验证码不可为空。", Toast.LENGTH_SHORT).show();
				}
				else if (localNumber == null||localNumber.length() !=11) {
				}
				else if(NetworkHttpManager.isNetworkAvailable(SelectNumActivity.this)&&!StringUtils.isEmpty(authCode)&&localNumber.length() ==11){
					getfhThread m = new getfhThread();
					Thread t = new Thread(m);
					t.start();
					
				}
				
				
				
			}
		});
		close=(Button)dialogView.findViewById(R.id.reminder_close_btn);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();				
			}
		});
		BtnAuthNor();
	}

	private void initListeners()
	{
		// Returns to DualmodephoneActivity, passing fromnumber along, and closes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectNumActivity.this,
						DualmodephoneActivity.class);	
				intent.putExtra("fromnumber", fromnumber);
				fromnumber=null;
				startActivity(intent);
				finish();

			}
		});
		hyz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops paging once every candidate has been requested. With totalnumbers 10 and 4
				// per page: curpage 2 gives 4 < 10 and loads page 2, curpage 3 gives 8 < 10 and
				// loads page 3, and curpage 4 gives 12 >= 10, which shows the last-page toast.
				if((curpage-1)*perPage >= totalnumbers)
				{
					Toast.makeText(mContext, "当前已是最后一页。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (NetworkHttpManager.isNetworkAvailable(SelectNumActivity.this)) {
					progressDialogUtil.showProgressDialog("正在获取号码，请稍后...");
					getMoreNumbersThread m = new getMoreNumbersThread();
					Thread t = new Thread(m);
					t.start();
				} else {
					Toast.makeText(mContext, "您的网络未连接。", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// cityf and city both open SelectCityActivity. The chosen city returns through the
		// "selectcity" broadcast, not as an activity result.
		cityf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectNumActivity.this,
						SelectCityActivity.class);
				intent.putExtra("fromnumber", fromnumber);
				fromnumber=null;
				startActivity(intent);
				
			}
		});
		
		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectNumActivity.this,
						SelectCityActivity.class);	
				intent.putExtra("fromnumber", fromnumber);
				fromnumber=null;
				startActivity(intent);

			}
		});
		// Opens a fixed web page in whatever app handles ACTION_VIEW.
		zhangting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				Intent intent = new Intent();  
	            intent.setAction("android.intent.action.VIEW");  
	            Uri content_url = Uri.parse("http://wapfj.189.cn/service/queryViceNumInfo.shtml");  
	            intent.setData(content_url);  
	            startActivity(intent);  
				
			}
		});


	 	list_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Single selection: records the tapped row's number and marks only that row as
				// checked, then redraws the list so the check boxes follow the flags.
				SelectPhoneBean selectphone=adapter.list.get(arg2); 
				subPhone = selectphone.getNumberName();
				
				for (int i = 0; i < adapter.list.size(); i++) {
					if(i != arg2){
						adapter.list.get(i).setIsCheck(false);
					}					
					else {
						adapter.list.get(i).setIsCheck(true);
					}
				}
				adapter.notifyDataSetChanged();
				Log.i("selnum", subPhone + "?");

			}
		});
	}

	/**
	 * Loads the stored local number, using the current field value as the default (null when
	 * called first from onCreate), and mirrors it into Constant.localNumber.
	 */
	private void getLocalNumber() {
		SharedPreferences numberPrefs = getSharedPreferences(
				"localNumber", MODE_PRIVATE);
		localNumber=numberPrefs.getString(
				"localNumber",localNumber);
		
		Constant.localNumber = localNumber;
	}
	
	private void savePhone(){
		         // Saves the local number as the main number, with a fixed status string in place
		         // of the chosen number, and then records first use through PrefManager.
		         PhoneBean bean =new PhoneBean();
			     bean.setMainPhone(localNumber);
			     bean.setSubPhone("正在开通中");
				 
			     PrefManager.getInstance().savePhoneInfo(mContext, bean);
		     
			     PrefManager.getInstance().saveFirstUse(mContext);    
	}

	// 无网络时提示用户打开网络设置
	public void netWork() {
		

		// Shows the dialog only when there is no network. Either answer ends the app through
		// JalvivanApplication.exit(); the positive answer first opens the wireless settings.
		if (!NetworkHttpManager.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("没有网络连接，请检查网络设置。")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							JalvivanApplication.getInstance().exit();
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
							finish();
							JalvivanApplication.getInstance().exit();
						}
					}).show();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mBroadcastReceiver1);
	}

	/**
	 * Sets the default city shown before any choice, name and code together, since requests send
	 * only the code.
	 */
	private void intentCity() {
			tv_city.setText("福州市");
			cityBean.setCityName("福州市");
			cityBean.setCityCode("591");
	}

	/**
	 * Always asks for page 1: getNumbersThread passes a literal 1, not curpage. Without a network
	 * it only shows a toast.
	 */
	private void initData() {
		if (NetworkHttpManager.isNetworkAvailable(this)) {
			progressDialogUtil.showProgressDialog("正在获取号码，请稍后...");
			getNumbersThread m = new getNumbersThread();
			Thread t = new Thread(m);
			t.start();
		} else {
			Toast.makeText(mContext, "您的网络未连接。", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs on a worker thread. It posts the paging request, parses the XML reply into
	 * allphoneBeans and the paging fields, then reports to MyHandler. Its result is carried by
	 * that message and the fields, not by the return value.
	 */
	public String getNumbers(String time, String areaCode,
			int page, int pageSize, String verify, 
			String encodeNumber, String encodebatchId) {
		// Only the encoded number, verify and batchId are URL-encoded. The area code, timestamp
		// and page values go into the form body as they are.
		try {
			// 建立连接
			// url参数
			String data = "phoneNo=" + URLEncoder.encode(encodeNumber, "UTF-8")
					+ "&areaCode=" + areaCode + "&timestamp=" + time
					+ "&page=" + page + "&pageSize=" + pageSize + "&verify="
					+ URLEncoder.encode(verify, "UTF-8") + "&batchId=" + URLEncoder.encode(encodebatchId, "UTF-8") + "&encode="
					+ "v2015";
			Log.i("batchId2", areaCode + " ");
			// 提交参数
			byte[] postData = data.getBytes();
			URL url1 = null;
			String resource = "http://203.0.113.10:7050/tyfh/crm/queryCodeByB2C?";
			url1 = new URL(resource);
			HttpURLConnection urlConn = (HttpURLConnection) url1
					.openConnection();
			// Only a connect timeout is set, so a slow reply after connecting can hold this worker
			// thread longer.
			urlConn.setConnectTimeout(3000);
			// 设置请求方式为post
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConn.setRequestProperty("Content-Length", postData.length + "");
			urlConn.setDoOutput(true);
			urlConn.getOutputStream().write(postData);

			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));
			String line = "";
			String result = "";
			// Each line is prefixed with a newline, so the text always starts with "\n". The next
			// step cuts that off along with anything before the first <info>.
			while ((line = bReader.readLine()) != null) {
				result += "\n" + line;
			}	

			// Parsing starts at the first <info>. If the tag is missing, indexOf returns -1,
			// substring throws, and the outer catch reports the fetch as failed.
			result = result.substring(result.indexOf("<info>"), result.length());
			Log.i("getNumbers", result + "2?");
			ByteArrayInputStream tInputStringStream = null;

			if (result != null) {
				try {
					if (!result.trim().equals("")) {
						tInputStringStream = new ByteArrayInputStream(result.getBytes());
					}
				} catch (Exception e) {
					return e.getMessage();
				}
			}

			// parse also sets totalnumbers, batchId, resultgetnumbers and message as side effects,
			// so those must be read only after this call.
			allphoneBeans = parse(tInputStringStream);
			Log.i("xmxx", tInputStringStream.toString());
			Message msg = new Message();
			// A result of "0" sends success false with the server message, which MyHandler shows
			// as a toast. Any other value sends success true and resets every check flag on the
			// new page.
			if(resultgetnumbers.equals("0"))
			{
				Bundle b = new Bundle();
				b.putBoolean("success", false);
				b.putString("message", message);
				msg.setData(b);
				myHandler.sendMessage(msg);
			}else
			{
				Bundle b = new Bundle();
				b.putBoolean("success", true);
				b.putString("message", message);
				msg.setData(b);
				myHandler.sendMessage(msg);
				for (int i = 0; i < allphoneBeans.size(); i++)
				{
					allphoneBeans.get(i).setIsCheck(false);
					Log.i("what1111", allphoneBeans.get(i).getNumberName() + "?");
				}
			}
			if (progressDialogUtil != null) {	
				progressDialogUtil.dismissProgressDialog();
			}
			bReader.close();

		} catch (Exception e) {
			e.printStackTrace();
			// The failure message has no "success" key, so MyHandler reads false and shows this
			// fixed text.
			Message msg = new Message();
			msg.getData().putString("message", "获取数据失败");
			myHandler.sendMessage(msg);
			progressDialogUtil.dismissProgressDialog();
		}
		return null;

	}

	/**
	 * Pull-parses the reply. Each numberList element becomes one SelectPhoneBean, and the
	 * codeCount, batchId, result and message elements write the matching activity fields. For a
	 * child element, next() moves onto its text, which is read. The loop's own next() then passes
	 * that element's end tag, which is ignored unless it closes numberList.
	 */
	public List<SelectPhoneBean> parse(ByteArrayInputStream is)
			throws Exception {
		List<SelectPhoneBean> phoneBeans = null;
		SelectPhoneBean phoneBean = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created only at START_DOCUMENT. The bean is added to it when a
				// numberList closes, and phoneBean is cleared so a later child outside a
				// numberList is not attached to the previous bean.
				phoneBeans = new ArrayList<SelectPhoneBean>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("numberList")) {
					phoneBean = new SelectPhoneBean();
				} else if (parser.getName().equals("numberId")) {
					eventType = parser.next();
					phoneBean.setNumberId(parser.getText());
				}

				else if (parser.getName().equals("numberName")) {
					eventType = parser.next();
					phoneBean.setNumberName(parser.getText());
				}

				else if (parser.getName().equals("areaCode")) {
					eventType = parser.next();
					phoneBean.setAreaCode(parser.getText());
				}
				else if (parser.getName().equals("codeCount")) {
					eventType = parser.next();
					totalnumbers = Integer.parseInt(parser.getText());
					Log.i("totalnumbers", totalnumbers + "---");
				}
				else if (parser.getName().equals("batchId")) {
					eventType = parser.next();
					batchId =  parser.getText();
					Log.i("batchId", batchId + " ");
				}
				else if (parser.getName().equals("result")) {
					eventType = parser.next();
					resultgetnumbers =  parser.getText();
					Log.i("result", resultgetnumbers + " ");
				}
				else if (parser.getName().equals("message")) {
					eventType = parser.next();
					message =  parser.getText();
					Log.i("messagenu", message + " ");
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("numberList")) {
					phoneBeans.add(phoneBean);
					phoneBean = null;
				}

				break;
			}
			eventType = parser.next();

		}
		return phoneBeans;
	}

	/**
	 * Worker for the code request. It encodes the local number, derives verify from the encoded
	 * number plus the time string, and calls smsshare.
	 */
	class myThread implements Runnable {

		@Override
		public void run() {
			try {
				// Gives this fresh thread a Looper. loop() is never called, so no messages are
				// processed on it, and because each click starts a new Thread, prepare() runs once
				// per thread.
				Looper.prepare();
				String time = Utils.getStringDate();
				String phoneNumber = localNumber.trim();
				String encodeNumber = "";

				try {
					encodeNumber = DesTool.encryptB64Des(phoneNumber + "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String verify = DesTool.encryptB64Des(encodeNumber+time);
				
				smsshare(encodeNumber, time, verify);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	
	/**
	 * Worker for the first page. It encodes the local number and the current batchId, builds
	 * verify from the encoded number plus time, and requests page 1 of 4 for the current city
	 * code.
	 */
	class getNumbersThread implements Runnable {

		@Override
		public void run() {
			try {
				Looper.prepare();
				String time = Utils.getStringDate();
				Log.i("times", time + "------");
				String encodeNumber = "";
				String encodebatchId = "";
				try
				{
					encodeNumber = DesTool.encryptB64Des(localNumber+"");
					encodebatchId =DesTool.encryptB64Des(batchId);
				} catch (Exception e1) {
					e1.printStackTrace();

				}
				String verify = DesTool.encryptB64Des(encodeNumber + time);
				Log.i("verifys", verify);
				getNumbers(time, cityBean.getCityCode(), 1, 4, verify, encodeNumber, encodebatchId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Same as getNumbersThread, except that it requests page curpage. MyHandler advances curpage
	 * only after the reply is shown.
	 */
	class getMoreNumbersThread implements Runnable {

		@Override
		public void run() {
			try {
				Looper.prepare();
				String time = Utils.getStringDate();
				Log.i("times", time + "------");
				String encodeNumber = "";
				String encodebatchId = "";
				try
				{
					encodeNumber = DesTool.encryptB64Des(localNumber+"");
					encodebatchId =DesTool.encryptB64Des(batchId);
				} catch (Exception e1) {
					e1.printStackTrace();

				}
				String verify = DesTool.encryptB64Des(encodeNumber + time);
				Log.i("verifys", verify);
				getNumbers(time, cityBean.getCityCode(), curpage, 4, verify, encodeNumber, encodebatchId);
				Log.i("curpage", curpage + "?");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("selectcity");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private class ViewHolder {
		TextView number;
		CheckBox check;
	}

	/**
	 * Shows each candidate number with a check box taken from its isCheck flag. The outer activity
	 * reads and changes list directly when a row is tapped.
	 */
	public class ListAdapter extends BaseAdapter {

		private List<SelectPhoneBean> list;

		private LayoutInflater inflater;

		ViewHolder holder;

		public ListAdapter(Context context, List<SelectPhoneBean> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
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
		 * Reuses recycled rows through the ViewHolder stored in the view tag. The check box is
		 * always set explicitly, so a recycled row never keeps a stale state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectPhoneBean sb = list.get(position);

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.select_num_item, null);

				holder = new ViewHolder();

				holder.number = (TextView) convertView
						.findViewById(R.id.number);

				holder.check = (CheckBox) convertView.findViewById(R.id.check);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.number.setText(sb.getNumberName());
			if (sb.getIsCheck()) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			return convertView;
		}
	}

	/**
	 * Created in findViews on the main thread, so the results that getNumbers posts from worker
	 * threads are applied here on the UI thread.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
			super();
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			Boolean ifsuccess = b.getBoolean("success");
			String message = b.getString("message");
			if(ifsuccess)
			{
				
				// A non-empty page replaces the adapter and advances curpage. An empty successful
				// page leaves curpage unchanged and shows a toast telling the user that this city
				// has no numbers left.
				if (allphoneBeans != null && allphoneBeans.size() > 0) {
					adapter = new ListAdapter(mContext, allphoneBeans);
					list_numbers.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					curpage = curpage + 1;
				} 
				if (allphoneBeans != null && allphoneBeans.size() == 0) {
					Toast.makeText(mContext, "本地号码已用尽,请选择其他地市号码", Toast.LENGTH_SHORT).show();
					Log.i("asize", String.valueOf(allphoneBeans.size()) + "");
				}
			}
			else
			{
				// On failure, only the message is shown; the list and curpage stay as they were.
				if(message != null)
				{
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
	}
	// 注册接收验证码的广播
    public void registerBoradcastReceiver1() {
		// Registers for the "auth_code" broadcast that carries a received code. onDestroy
		// unregisters it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("auth_code");	
		registerReceiver(mBroadcastReceiver1, myIntentFilter);
	}
	/**
	 * Writes to the "com.welravia.source.set" preferences. A null value is stored as an empty
	 * string, and commit() writes synchronously before returning.
	 */
	public void saveConfig(String key, CharSequence value) {
		sharedPreferences = getSharedPreferences("com.welravia.source.set", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value == null) {
			editor.putString(key, "");
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	private Button hyz;

	/**
	 * Reads from the same preferences that saveConfig writes, returning an empty string for a
	 * missing key.
	 */
	public String getConfigValue(String key) {

		sharedPreferences = getSharedPreferences("com.welravia.source.set", Context.MODE_PRIVATE);

		return sharedPreferences.getString(key, "");
	}

	
		/**
		 * Shows the text rendered as HTML in an alert that has a single dismiss button.
		 */
		protected void openfail(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			Spanned s = Html.fromHtml(message);
			
			builder.setMessage(s);
			
			builder.setTitle("温馨提示");

			builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			
					
				}
			});

			builder.create().show();

	}
	
		private void saveState(Boolean isFirstUse) {
			SharedPreferences isFirst = getSharedPreferences(
					"isFirst", MODE_PRIVATE);
			SharedPreferences.Editor isFirstEditor = isFirst.edit();
			isFirstEditor.putBoolean("isFirstUse", isFirstUse);
			isFirstEditor.commit();
	      

		}
		
		private void saveIsRegister(Boolean Register) {
			SharedPreferences isRegister = getSharedPreferences(
					"isregister", MODE_PRIVATE);
			SharedPreferences.Editor isRegisterEditor = isRegister.edit();
			isRegisterEditor.putBoolean("isregisted", Register);
			isRegisterEditor.commit();
	       

		}
		/**
		 * Puts the code button back into its enabled state with its normal label and color.
		 */
		private void BtnAuthNor()
		{
			btn_auth.setEnabled(true);
			btn_auth.setText("获取验证码");
			btn_auth.setTextColor(getResources().getColor(R.color.auth_code_nor_color));
		}
		/**
		 * Disables the code button and shows the remaining seconds in its label.
		 */
		private void BtnAuthDisenable(int time)
		{
			btn_auth.setEnabled(false);
			btn_auth.setText("获取验证码("+time+")");
			btn_auth.setTextColor(getResources().getColor(R.color.auth_code_disenable_color));
		}
		/**
		 * Receives the outcome of smsshare. On success it starts the countdown; on failure,
		 * including the empty message sent after an exception, it re-enables the button at once.
		 */
		class CheckCodeHandler extends Handler{
			public CheckCodeHandler()
			{
				super();
			}
			public CheckCodeHandler(Looper L)
			{
				super(L);
			}
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Boolean ifsuccess = msg.getData().getBoolean("success");
				if(ifsuccess)
				{
					AuthTiming();
					Toast.makeText(mContext, "验证码获取成功，稍后将发送到您手机。", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					BtnAuthNor();
					Toast.makeText(SelectNumActivity.this, "验证码获取失败，请重试。", Toast.LENGTH_SHORT).show();
			
				}
			}
		 }
		
		/**
		 * Posts the code request on a worker thread. It expects a JSON reply with a boolean
		 * "result" and a string "msg". Only the success flag is acted on: CheckCodeHandler
		 * receives it, and the progress dialog is dismissed on every path.
		 */
		public String smsshare(String account,String timestamp,String verify) {
			try {
				// 建立连接
				// url参数

				String data = "phoneNo=" +URLEncoder.encode(account, "UTF-8") + "&timestamp=" + timestamp + "&verify="
						+ URLEncoder.encode(verify, "UTF-8") + "&encode=" + "v2015";

				// 提交参数
				byte[] postData = data.getBytes();
				URL url1 = null;
				String resource = "http://203.0.113.10:7050/tyfh/tyfh/getCheckCode?";
				url1 = new URL(resource);
				HttpURLConnection urlConn = (HttpURLConnection) url1
						.openConnection();
				urlConn.setConnectTimeout(3000);
				// 设置请求方式为post
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConn.setRequestProperty("Content-Length",
						postData.length + "");
				urlConn.setDoOutput(true);
				urlConn.getOutputStream().write(postData);

				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
				String line = "";
				String result = "";
				while ((line = bReader.readLine()) != null) {
					result += "\n" + line;
				}

				Log.i("result2", result + "2?");

				// A reply that is not JSON, or that lacks either key, throws here and takes the
				// exception path below.
				JSONObject jsonObject = new JSONObject(result);
				Boolean success = jsonObject.getBoolean("result");
				String message = jsonObject.getString("msg");
				if (success) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("msg", message);
					b.putBoolean("success", success);
					msg.setData(b);
					checkCodeHandler.sendMessage(msg);
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("msg", message);
					b.putBoolean("success", success);
					msg.setData(b);
					checkCodeHandler.sendMessage(msg);
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					
				}
               
				bReader.close();

			} catch (Exception e) {
				e.printStackTrace();
				// An empty message reads as success false, so the button is re-enabled and a
				// failure toast is shown.
				checkCodeHandler.sendMessage(new Message());
				progressDialogUtil.dismissProgressDialog();
			}
			return null;
		}
		/**
		 * Starts the countdown with 60 as the first tick. The first tick arrives after one second
		 * and shows 59.
		 */
		private void AuthTiming()
		{
			Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
			message.arg1 = 60;
			handler.sendMessageDelayed(message, 1000);
		}
		/**
		 * Each tick shows one second less and schedules the next tick one second later. When time
		 * 1 arrives, the label briefly shows 0 and the button is restored, about 60 seconds after
		 * AuthTiming.
		 */
		private void timing(int time)
		{
			int newTime = time-1;
			BtnAuthDisenable(newTime);
			if(newTime == 0)
			{
				BtnAuthNor();
			}
			else
			{
				Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
				message.arg1 = newTime;
				handler.sendMessageDelayed(message, 1000);
			}
		}
		/**
		 * Worker for the code check. Both the number and the entered code are encoded, and verify
		 * covers the encoded number, the time string and the encoded code, in that order.
		 */
		class getfhThread implements Runnable {

			@Override
			public void run() {
				try {
					Looper.prepare();
					String time = Utils.getStringDate();
					String phoneNumber = localNumber.trim();
					String checkCode = edit_auth_code.getText().toString()
							.replaceAll(" ", "");
					String encodeNumber = "";

					try {
						encodeNumber = DesTool.encryptB64Des(phoneNumber + "");
						checkCode = DesTool.encryptB64Des(checkCode + "");
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					String verify = DesTool.encryptB64Des(encodeNumber + time
							+ checkCode);
                  
					getfh(encodeNumber, time, checkCode, verify);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		
        /**
         * Posts the code check and reads a JSON reply with "result" and "msg". On success it
         * completes the same submission as the direct path in qr: it saves subPhone and the city
         * code, opens DualmodephoneActivity, saves the phone record and finishes.
         */
        public String  getfh(String account,String timestamp,String checkcode,String verify) {
			try {
				// 建立连接
				// url参数

				String data = "phoneNo=" +URLEncoder.encode(account, "UTF-8") + "&timestamp=" + timestamp + "&checkcode="
						+URLEncoder.encode(checkcode, "UTF-8") + "&verify=" + URLEncoder.encode(verify, "UTF-8") + "&encode=" + "v2015";

				// 提交参数
				byte[] postData = data.getBytes();
				URL url1 = null;
				String resource = " http://203.0.113.10:7050/tyfh/tyfh/checkCode?";
				url1 = new URL(resource);
				HttpURLConnection urlConn = (HttpURLConnection) url1
						.openConnection();
				urlConn.setConnectTimeout(3000);
				// 设置请求方式为post
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConn.setRequestProperty("Content-Length",
						postData.length + "");
				urlConn.setDoOutput(true);
				urlConn.getOutputStream().write(postData);

				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
				String line = "";
				String result = "";
				while ((line = bReader.readLine()) != null) {
					result += "\n" + line;
				}

				Log.i("result3", result + "2?");

				JSONObject jsonObject = new JSONObject(result);
				final Boolean success = jsonObject.getBoolean("result");
				String message = jsonObject.getString("msg");
				// The outcome is applied through runOnUiThread because it shows toasts, dismisses
				// the dialog and starts an activity, and this method runs on a worker thread.
				runOnUiThread(new Runnable() { public void run() {
				if (success) {
					Toast.makeText(mContext, "请求已提交！", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					Intent intent = new Intent(SelectNumActivity.this,
							DualmodephoneActivity.class);
					saveConfig("subPhone", subPhone);
					saveConfig("areaCord", cityBean.getCityCode());
					startActivity(intent);
					savePhone();

					finish();
				} else {
					Toast.makeText(mContext, "验证码不正确，请确认短信后重新输入!", Toast.LENGTH_LONG).show();

				}
				}});
                
				bReader.close();

			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return null;
		}
		/**
		 * Fills the code field with the "authcode" extra from an "auth_code" broadcast. That
		 * triggers the text watcher, which shows the clear button.
		 */
		private BroadcastReceiver mBroadcastReceiver1 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("auth_code")) { // 验证码
					if(intent != null)
					{
					String authcode = intent.getStringExtra("authcode");
					edit_auth_code.setText(authcode);
					Log.i("authcode", "received--------");
					}

				}
			}
		};
}

/*
 * Runs the two-step flow that cancels a secondary ("sub") phone number tied to the user's main
 * number, using a text-message verification code. Tapping btn_auth starts myThread, which calls
 * smsshare to request a code; tapping getfh starts getfhThread, which calls getfh to check the
 * code. Both post their outcome to MyHandler on the UI thread, and the shared type field tells it
 * which request the reply belongs to. A confirmed code stores the main number, looks up the sub
 * number, and calls goCancelfh, which starts cancelfhThread. That thread calls cancelfh, whose
 * result MyHandler2 turns into stored state and a dialog. Every request sends DES/Base64-encrypted
 * values from DesTool, a yyyyMMddHHmmss timestamp and a verify string built from them.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelConfirmActivity extends Activity {
	/**
	 * With matches() the whole input must fit one branch: exactly 15 digits, or 17 digits followed
	 * by a digit or X/x, so 18 characters in that case.
	 */
	private static final String ID_NUMBER_PATTEN = "\\d{15}|\\d{17}([Xx]|[0-9])$";

	/**
	 * Message code for the one-second countdown ticks handled by handler; arg1 holds the seconds
	 * left before the tick.
	 */
	public static final int HANDEL_SEND_AUTH_TIMEING = 2;

	private Button back;

	// 请求的手机号码标识
	public static String REQ_MJ_NUM = "mjNum";

	public static String REQ_MJ_NUM_KEY = "mjNumKey";

	// 用户身份证被请求服务的手机号所在的区域信息
	public static String REQ_MJ_AREACODE = "areacode";

	public static String REQ_MJ_INVITE_CODE = "invite_code";

	// 身份证号最小请求长度
	public static int REQ_ID_NUMBER = 15;

	/**
	 * Receives the results of both the code request (type 1) and the code check (type 2); created
	 * in findView, so it runs on the main thread.
	 */
	private MyHandler myHandler = null;

	private EditText edit_userName;
	EditText edit_id_number, edit_auth_code;
	private TextView friendly_reminder;

	private Button btn_auth;

	ImageButton btn_reg_user_del;
	ImageButton btn_auth_code_del;

	public void getDataFromOtherActivity() {

	}

	String mjNum;
	String numKey;
	String areaCode;
	String invite_code;

	private Context mContext;

	private ProgressDialog mReadingProgress;

	private ProgressDialogUtil progressDialogUtil;

	String id_card = "";
	/**
	 * Set to 1 by smsshare and to 2 by getfh on the worker thread before each request, read by
	 * MyHandler to pick the branch, then reset to 0 once that branch has been handled.
	 */
	private int type = 0;

	/**
	 * Main number the lookup and cancel requests are built from; loaded from preferences in
	 * onCreate and replaced by the typed number once the code check succeeds.
	 */
	private String localNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelconfirm);
		// Runs before findView so localNumber and Constant.localNumber are filled before any
		// request can start.
		getLocalNumber();

		// Must run before initUi and initListener, which use the views and handlers it assigns.
		findView();
		initUi();
		initListener();
		getSubPhoneState();
		// Paired with the unregisterReceiver call in onDestroy; each registration needs exactly
		// one matching unregister.
		registerBoradcastReceiver();
	}

	private String subPhone = "";
	/**
	 * Keeps its default "0" unless the starting intent carries a "what" extra.
	 */
	private String what = "0";

	private void findView() {

		// All three result handlers are built here on the main thread, so messages sent from the
		// worker threads are handled on the UI thread.
		myHandler2 = new MyHandler2();



		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CancelConfirmActivity.this,MoreActivity.class);
				startActivity(intent);
				finish();
			}
		});

		myHandler3 = new MyHandler3();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("what")) {
				what = bundle.getString("what");
			}
		}
		mContext = this;

		myHandler = new MyHandler();

		// One progress helper is shared by every flow; the worker threads and handlers dismiss it
		// once a request ends.
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);

		getfh = (Button) findViewById(R.id.gfh);
		getfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces are removed so a formatted number such as "138 0000 0000" still counts as
				// 11 characters.
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
				String authCode = edit_auth_code.getText().toString().replaceAll(" ", "");
				// This toast does not stop the click; a missing network also fails the next
				// else-if and shows the invalid-number toast, so no request starts.
				if (!NetworkHttpManager.isNetworkAvailable(CancelConfirmActivity.this)) {
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				}

				if(StringUtils.isEmpty(authCode)){
					Toast.makeText(mContext, "验证码不可为空。", Toast.LENGTH_SHORT).show();
				}else if (phoenNum == null || phoenNum.length() != 11 || !NetworkHttpManager.isNetworkAvailable(CancelConfirmActivity.this) || StringUtils.isEmpty(authCode)) {
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}else{
					progressDialogUtil.showProgressDialog("正在确认手机号码，请稍后...");
					// The network check runs on a separate thread; its result comes back through
					// myHandler with type set to 2.
					getfhThread task = new getfhThread();
					new Thread(task).start();
				}
			}
		});
		
		

		edit_userName = (EditText) findViewById(R.id.edit_userName);
		edit_auth_code = (EditText) findViewById(R.id.edit_auth_code);
		friendly_reminder = (TextView) findViewById(R.id.friendly_reminder);


		btn_auth = (Button) findViewById(R.id.btn_auth);
		btn_auth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code request needs a working network and an 11-character number after spaces
				// are removed.
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
				if (!NetworkHttpManager.isNetworkAvailable(CancelConfirmActivity.this)) {
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				} else if (phoenNum == null || phoenNum.length() != 11) {
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				} else{
					progressDialogUtil.showProgressDialog("正在获取验证码，请稍后...");
					// The button is disabled at once with a label of 60; the countdown only starts
					// once MyHandler sees a successful reply, and a failed reply enables it again.
					BtnAuthDisenable(60);
					myThread task = new myThread();
					new Thread(task).start();
				}
				
			}
		});

		btn_reg_user_del = (ImageButton) findViewById(R.id.btn_reg_user_del);
		btn_reg_user_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_userName.setText("");

			}
		});

		btn_auth_code_del = (ImageButton) findViewById(R.id.btn_auth_code_del);
		btn_auth_code_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_auth_code.setText("");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initListener() {
		edit_auth_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear buttons are shown only while their field holds non-blank text, and
				// hidden again when the field is emptied or holds only spaces.
				String string = s.toString().trim();
				if (string != null && string.length() > 0) {
					btn_auth_code_del.setVisibility(View.VISIBLE);
				} else {
					btn_auth_code_del.setVisibility(View.GONE);
				}

			}
		});

		edit_userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString().trim();
				if (string != null && string.length() > 0) {
					btn_reg_user_del.setVisibility(View.VISIBLE);
				} else {
					btn_reg_user_del.setVisibility(View.GONE);
				}

			}
		});
	}

	private void initUi() {
		Intent intent = getIntent();
		if (intent != null) {
			// The reminder text changes only when a "count" extra is present: a value above zero
			// picks cancel_reminder01, and zero or less picks cancel_reminder02.
			if (intent.hasExtra("count")) {
				int count = intent.getIntExtra("count", 0);
				if (count > 0) {
					friendly_reminder.setText(R.string.cancel_reminder01);
				} else {
					friendly_reminder.setText(R.string.cancel_reminder02);
				}
			}
		}

		// Starts with the code button enabled and showing its normal label.
		BtnAuthNor();
	}
	/**
	 * Created during field setup on the main thread, so timing always runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case HANDEL_SEND_AUTH_TIMEING:

				timing(msg.arg1);

				break;

			default:
				break;
			}

		};
	};

	/**
	 * One tick: AuthTiming sends 60, so the label reads 59, then 58 a second later, and so on.
	 * When it reaches 0 the button is enabled again and no further message is queued.
	 */
	private void timing(int time) {
		time--;
		BtnAuthDisenable(time);

		if (time == 0) {
			BtnAuthNor();
		} else {
			Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);

			message.arg1 = time;

			handler.sendMessageDelayed(message, 1000);
		}
	}

	/**
	 * Fills the code field when an "auth_code" broadcast arrives with an "authcode" extra, so the
	 * user does not have to type the code.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("auth_code")) {
				if (intent != null) {
					String authcode = intent.getStringExtra("authcode");
					edit_auth_code.setText(authcode);
					Log.i("authcode", "--------");
				}
			}
		}

	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("auth_code");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Stores the main number in its own "localNumber" preference file; getLocalNumber reads it
	 * back on the next start.
	 */
	private void saveLocalNumber(String localNumber) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"localNumber", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("localNumber", localNumber);
		editor.commit();
	}

	/**
	 * With no value stored yet, this reports true.
	 */
	private boolean isFirstUse() {
		Boolean isFirstUse = true;
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		return isFirst.getBoolean("isFirstUse", true);
	}

	private void saveState(Boolean isFirstUse) {
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		SharedPreferences.Editor isFirstEditor = isFirst.edit();
		isFirstEditor.putBoolean("isFirstUse", isFirstUse);
		isFirstEditor.commit();
	}

	/**
	 * Offers two choices: open a web page in the browser, or wait. Both close this activity.
	 */
	protected void dialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		Spanned fromHtml = Html.fromHtml("您尚未办理副号业务,请登录福建电信掌上营业厅办理副号业务，您也可到福建省内各电信营业厅办理");
		builder.setMessage(fromHtml);
		builder.setTitle("提示");
		builder.setPositiveButton("掌厅办理", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://portal.example/service/queryViceNumInfo.shtml");
						intent.setData(content_url);
						startActivity(intent);
						dialog.dismiss();
						CancelConfirmActivity.this.finish();
					}
				});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						CancelConfirmActivity.this.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Builds the encrypted code request off the main thread; the network call inside smsshare
	 * cannot run on the UI thread.
	 */
	class myThread implements Runnable {
		public void run() {
			try {
				// Each Runnable runs on a fresh Thread, so prepare is called only once per thread.
				Looper.prepare();

				String time = getStringDate();
				String phoneNumber = edit_userName.getText().toString().trim();

				String encodeNumber = "";
				try {
					encodeNumber = DesTool.encryptB64Des(phoneNumber
							+ "");

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// verify encrypts the already-encrypted number with the timestamp appended; if the
				// first encryption failed, encodeNumber stays empty.
				String verify = DesTool.encryptB64Des(encodeNumber
						+ time);
				smsshare(encodeNumber, time, verify);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes a request result by the type field: 1 means a code request and 2 means a code check.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Error messages sent with sendEmptyMessage carry no data, so this reads false and
			// they take the failure branch.
			Boolean ifsuccess = msg.getData().getBoolean("success");
			if (ifsuccess) {
				// A code was sent, so the button now counts down from 60 before it can be used
				// again.
				if (type == 1) {
					AuthTiming();
					Toast.makeText(CancelConfirmActivity.this, "验证码获取成功，稍后将发送到您手机。", Toast.LENGTH_SHORT).show();
					type = 0;
				} else if (type == 2) {
					String MainPhone = edit_userName.getText().toString().replaceAll(" ", "");
					localNumber = MainPhone;
					saveLocalNumber(MainPhone);
					Constant.localNumber = MainPhone;
					String time = getStringDate();
					String encodeNumber = "";
					String verify = "";
					try {
						encodeNumber = DesTool.encryptB64Des(localNumber + "");
						verify = DesTool.encryptB64Des(encodeNumber + time);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					Map<String, String> pmap = new HashMap<String, String>();
					pmap.put("mainPhone", encodeNumber);
					pmap.put("timestamp", time);
					pmap.put("verify", verify);
					pmap.put("encode", "v2015");

					RequestParams requestParams = new RequestParams(pmap);
					// Asynchronous lookup whose body is built from the same four fields as in
					// goCancelfh.
					TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/getSubPhone", requestParams,
							new JsonHttpResponseHandler() {

								public void onSuccess(JSONObject response) {
									Log.i("gsresponse", response.toString()+"???");
									if (response != null) {
										try {
											Boolean result = response.getBoolean("result");
											if (result) {
												// "data" is taken as the sub number and "secData" as
												// its state; both are saved with the main number,
												// and the cancel step later reads bean.
												String gtsubphone = response.getString("data");
												String subphoneState = response.getString("secData");
												subphone = gtsubphone;
												bean = new PhoneBean();
												bean.setMainPhone(localNumber);
												bean.setSubPhone(subphone);
												bean.setSubPhoneState(subphoneState);
												PrefManager.getInstance().savePhoneInfo(mContext, bean);
												// The cancel step starts only when the lookup's
												// "result" is true.
												goCancelfh();
											} else {
												Toast.makeText(mContext, "当前号码没有副号。", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									super.onSuccess(response);
								}

								public void onFailure(
										java.lang.Throwable e,
										JSONObject errorResponse) {
									super.onFailure(e, errorResponse);
								}

							});
					// Reset as soon as the request is posted; the callback runs later and does not
					// read type.
					type = 0;
				}
			} else {
				// A failed code request enables the button again at once instead of waiting for
				// the countdown.
				if (type == 1) {
					BtnAuthNor();
					Toast.makeText(CancelConfirmActivity.this, "验证码获取失败，请重试。", Toast.LENGTH_SHORT).show();
					type = 0;
				} else if (type == 2) {
					type = 0;
					Toast.makeText(CancelConfirmActivity.this, "验证码或手机号码无效，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Queues the first tick one second later; the handler's timing method keeps the chain going.
	 */
	private void AuthTiming() {
		Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
		message.arg1 = 60;
		handler.sendMessageDelayed(message, 1000);// 发送消息
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Compiles the pattern on every call and tests the whole string against it.
	 */
	private boolean isValidIdNumber(String id_card) {
		Pattern pattern = Pattern.compile(ID_NUMBER_PATTEN);
		Matcher matcher = pattern.matcher(id_card);
		return matcher.matches();
	}

	/**
	 * Enabled state with the normal label and the normal text color.
	 */
	private void BtnAuthNor() {
		btn_auth.setEnabled(true);
		btn_auth.setText("获取验证码");
		btn_auth.setTextColor(getResources().getColor(
				R.color.auth_code_nor_color));
	}

	/**
	 * Disabled state with the seconds left shown in brackets after the label.
	 */
	private void BtnAuthDisenable(int time) {
		btn_auth.setEnabled(false);
		btn_auth.setText("获取验证码(" + time + ")");
		btn_auth.setTextColor(getResources().getColor(
				R.color.auth_code_disenable_color));
	}

	/**
	 * Posts the encrypted number to the code-request endpoint and reports to myHandler; the return
	 * value is always null, so callers rely only on the message.
	 */
	public String smsshare(String account, String timestamp, String verify) {

		String result = "";
		try {
			// Set before any I/O so that the error message sent from the catch block is still read
			// as a code request.
			type = 1;
			String params = "phoneNo=" + URLEncoder.encode(account, "UTF-8") + "&timestamp=" + timestamp
					+ "&verify=" + URLEncoder.encode(verify, "UTF-8")
					+ "&encode=v2015";// 组拼参数
			// Each value is URL-encoded and the timestamp holds only digits, so the body is plain
			// ASCII.
			byte[] data = params.getBytes();
			URL url = new URL("http://203.0.113.10:7050/tyfh/tyfh/getCheckCode?");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);// 三秒超时
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", data.length + "");
			conn.setDoOutput(true);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			// Reading the response sends the request; an HTTP error status throws here and goes to
			// the catch block.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line = "";
			while ((line = br.readLine()) != null) {
				// Each line is added with a newline in front, for example "\n{...}"; JSONObject
				// skips the leading whitespace.
				result += "\n" + line;
			}
			Log.i("result2", result + "2?");

			JSONObject jsonObject = new JSONObject(result);
			Boolean success = jsonObject.getBoolean("result");
			String message = jsonObject.getString("msg");
			// Both branches send the same message apart from the success flag, and both dismiss
			// the progress dialog.
			if (success) {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success", success);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			} else {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success", success);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Used for network, parse and missing-key errors alike; MyHandler treats it as a
			// failure of the current type.
			myHandler.sendEmptyMessage(0);
			progressDialogUtil.dismissProgressDialog();
		}
		return null;
	}

	/**
	 * Gives a 14-digit local-time timestamp; the same value is sent and folded into verify, so
	 * they must match.
	 */
	public String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}

	/**
	 * Same POST-and-report pattern as smsshare, but it also sends the encrypted code and sets type
	 * to 2.
	 */
	public String getfh(String account, String timestamp, String checkcode, String verify) {

		String result = "";
		try {
			// Set first so that the catch path is still reported as a code-check failure.
			type = 2;
			String params = "phoneNo=" + URLEncoder.encode(account, "UTF-8") + "&timestamp=" + timestamp + "&checkcode=" + URLEncoder.encode(checkcode, "UTF-8")
					+ "&verify=" + URLEncoder.encode(verify, "UTF-8") + "&encode=v2015";// 组拼参数
			byte[] data = params.getBytes();
			URL url = new URL(" http://203.0.113.10:7050/tyfh/tyfh/checkCode?");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);// 三秒超时
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", data.length + "");
			conn.setDoOutput(true);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line = "";
			while ((line = br.readLine()) != null) {
				result += "\n" + line;
			}
			Log.i("result3", result + "2?");

			JSONObject jsonObject = new JSONObject(result);
			Boolean success = jsonObject.getBoolean("result");
			String message = jsonObject.getString("msg");
			if (success) {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success", success);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			} else {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success", success);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
			progressDialogUtil.dismissProgressDialog();
		}
		return null;
	}

	/**
	 * Reads both fields with spaces removed, encrypts them, and calls getfh off the main thread.
	 */
	class getfhThread implements Runnable {
		public void run() {
			try {
				Looper.prepare();

				String time = getStringDate();
				String phoneNumber = edit_userName.getText().toString().replaceAll(" ", "");
				String checkCode = edit_auth_code.getText().toString().replaceAll(" ", "");

				String encodeNumber = "";
				try {
					encodeNumber = DesTool.encryptB64Des(phoneNumber + "");
					// checkCode is replaced by its ciphertext, so both the request field and
					// verify carry the encrypted code.
					checkCode = DesTool.encryptB64Des(checkCode + "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// verify joins the encrypted number, the timestamp and the encrypted code, in that
				// order.
				String verify = DesTool.encryptB64Des(encodeNumber + time + checkCode);
				getfh(encodeNumber, time, checkCode, verify);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes messages to BaseHandler only; the local what value is not used.
	 */
	private final BaseHandler contextHandler = new BaseHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;

		}
	};

	private Button getfh;
	private PhoneBean bean;
	private String subphone;

	/**
	 * Loads the stored PhoneBean into bean and logs its sub number and state; the two state checks
	 * do nothing.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		PhoneBean bean2 = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if (bean != null && bean.getSubPhone() != null && !"".equals(bean.getSubPhone())) {
			if ("0".equals(bean.getSubPhoneState())) {

			}

			if ("1".equals(bean.getSubPhoneState())) {
			}
			Log.i("resum3", bean2.getSubPhone()+"?"+bean.getSubPhoneState());
		}

	}



	private MyHandler2 myHandler2 = null;

	/**
	 * Reads the "isregisted" key from the "isregister" file, false by default; MyHandler3 uses it
	 * to pick where to go.
	 */
	private boolean getIsRegister(){
		Boolean isFuJian = false;
		SharedPreferences preference = getSharedPreferences("isregister", Context.MODE_PRIVATE);
		return preference.getBoolean("isregisted", false);
	}

	/**
	 * Writes a single flag to the "isreport" preference file.
	 */
	private void saveIsReport(Boolean isReport){
		SharedPreferences preferences = getSharedPreferences("isreport", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isreport", isReport);
		editor.commit();
	}

	/**
	 * When nothing is stored, the default is a single space, not an empty string, and that space
	 * is also put into Constant.localNumber.
	 */
	private void getLocalNumber(){
		SharedPreferences preferences = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		localNumber = preferences.getString("localNumber", " ");
		Constant.localNumber = localNumber;

	}

	/**
	 * Reads the UMENG_CHANNEL entry from the application meta-data.
	 */
	private String getqudao() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo.metaData.getString("UMENG_CHANNEL");
	}


	/**
	 * Unregisters before super.onDestroy, matching the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}


	/**
	 * Checks the sub number again for localNumber, and starts the cancel thread only when the
	 * server still reports one.
	 */
	private void goCancelfh() {
		if (NetworkHttpManager.isNetworkAvailable(this)) {
			progressDialogUtil.showProgressDialog("正在提交取消申请，请稍后...");
			String time = getStringDate();
			String encodeNumber = "";
			String verify = "";
			try {
				encodeNumber = DesTool.encryptB64Des(localNumber + "");
				verify = DesTool.encryptB64Des(encodeNumber + time);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Map<String, String> pmap = new HashMap<String, String>();
			pmap.put("mainPhone", encodeNumber);
			pmap.put("timestamp", time);
			pmap.put("verify", verify);
			pmap.put("encode", "v2015");

			RequestParams requestParams = new RequestParams(pmap);
			// Unlike the lookup in MyHandler, this endpoint ends in .json, but the parameters are
			// the same.
			TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/getSubPhone.json", requestParams,
					new JsonHttpResponseHandler() {

						public void onSuccess(JSONObject jsobject) {
							Log.i("moreobjece", jsobject.toString());
							if (jsobject != null) {
								try {
									Boolean result = jsobject.getBoolean("result");
									// The network is checked again here because the thread makes
									// its own blocking request.
									if (result) {
										if (NetworkHttpManager.isNetworkAvailable(CancelConfirmActivity.this)) {
											cancelfhThread task = new cancelfhThread();
											new Thread(task).start();
										} else{
											Toast.makeText(mContext, "没有网络连接，请检查网络设置。", Toast.LENGTH_SHORT).show();
										}
									}else {
										// Only the exact "number does not exist" message gets its
										// own toast; any other false result just closes the
										// progress dialog.
										progressDialogUtil.dismissProgressDialog();
										if (jsobject.has("msg")) {
											Object announcement = jsobject.get("msg");
											//返回数据为失效信息时处理。
											if ("号码不存在".equals(announcement)) {
												Toast.makeText(mContext, "您当前未拥有副号。", Toast.LENGTH_SHORT).show();
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							super.onSuccess(jsobject);
						}

						// Transport failures close the dialog and show a generic error toast.
						public void onFailure(java.lang.Throwable e, JSONObject errorResponse) {
							progressDialogUtil.dismissProgressDialog();
							Toast.makeText(mContext, "获取副号失败。", Toast.LENGTH_SHORT).show();
							super.onFailure(e, errorResponse);
						}

					});

		} else {
			// Without a network the activity closes after the toast.
			Toast.makeText(mContext, "您的网络未连接,请先连接网络。", Toast.LENGTH_LONG).show();
			finish();
		}
    }

	/**
	 * Encrypts the main number and bean's sub number and calls cancelfh off the main thread; bean
	 * must already be set by the lookup.
	 */
	class cancelfhThread implements Runnable {

		@Override
		public void run() {
			try {
				Looper.prepare();

				String time = getStringDate();
				String encodeNumber = "";
				String encodeSubphone = "";
				try {
					encodeNumber = DesTool.encryptB64Des(localNumber + "");
					encodeSubphone = DesTool.encryptB64Des(bean.getSubPhone() + "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// verify covers only the encrypted main number and the timestamp; the encrypted
				// sub number is sent as a separate field.
				String verify = DesTool.encryptB64Des(encodeNumber + time);

				cancelfh(encodeNumber, time, encodeSubphone, verify);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Handles the cancel result, stores the new state, and shows either the accepted or the failed
	 * dialog.
	 */
	class MyHandler2 extends Handler {

		public MyHandler2() {
		}

		public MyHandler2(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Uses the "success2" key; the catch path in cancelfh leaves it out, so that path
			// reads false.
			Boolean ifCancelSuccess = bundle.getBoolean("success2");
			String message = bundle.getString("msg");
			Log.i("CancelConfir", message);
			if (ifCancelSuccess) {
				// Stored so that a back press after success also saves the phone state and returns
				// to DualmodephoneActivity.
				isSuccess = true;
				savePhone();
				// A server message means the server answered, so first use is set false; the else
				// branch sets it true instead.
				if (message != null) {
					saveState(false);
					if (progressDialogUtil != null) {
						progressDialogUtil.dismissProgressDialog();
					}
					cancelSuccess();
					// Reads the field bean, which still holds the real sub number, because
					// savePhone only changes a local copy.
					if (bean.getSubPhone() != null) {
						saveCancelFh(bean.getSubPhone());
					}

				} else {
					Toast.makeText(mContext, "旧的副号已取消。", Toast.LENGTH_SHORT).show();
					saveState(true);
					cancelSuccess();
					if (bean.getSubPhone() != null) {
						saveCancelFh(bean.getSubPhone());
					}
				}
			} else {
				// Without a message, the failed-cancel dialog shows a fixed text.
				if (message != null) {
					cancelfail(message);
				} else {
					cancelfail("旧的副号已取消。");
				}

			}
		}

	}

	/**
	 * Set only by MyHandler2 on success; onKeyDown reads it.
	 */
	private boolean isSuccess = false;

	/**
	 * Posts the encrypted main number and sub number to the close endpoint; every outcome is sent
	 * to myHandler2, and it always returns null.
	 */
	public String cancelfh(String phoneNo, String timestamp, String subPhone, String verify) {
		try {
			Log.i("aaaaa", phoneNo + " " + subPhone);
			String params = "phoneNo=" + URLEncoder.encode(phoneNo, "UTF-8") + "&timestamp=" + timestamp
					+ "&subPhone=" + URLEncoder.encode(subPhone, "UTF-8") + "&verify=" + URLEncoder.encode(verify, "UTF-8")
					+ "&encode=v2015";// 组拼参数
			byte[] data = params.getBytes();
			URL url = new URL("http://203.0.113.10:7050/tyfh/crm/crmClose?");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);// 三秒超时
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", data.length + "");
			conn.setDoOutput(true);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String result = "";
			String line = "";
			while ((line = br.readLine()) != null) {
				result += "\n" + line;
			}
			Log.i("cancelfh", result + "2?");
			JSONObject jsonObject = new JSONObject(result);
			Boolean success = jsonObject.getBoolean("result");
			String message = jsonObject.getString("msg");
			if (success) {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success2", success);
				msg.setData(bundle);
				// On success the progress dialog is left open here; MyHandler2 closes it on its
				// message-present path.
				myHandler2.sendMessage(msg);

			} else {
				android.os.Message msg = new android.os.Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				bundle.putBoolean("success2", success);
				msg.setData(bundle);
				myHandler2.sendMessage(msg);
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback message tells the user to submit again; with no success2 flag it
			// reaches cancelfail.
			android.os.Message msg = new android.os.Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", "提交失败,请重新提交!");
			msg.setData(bundle);
			myHandler2.sendMessage(msg);
			progressDialogUtil.dismissProgressDialog();
		}
		return null;
	}

	/**
	 * Saves a PhoneBean whose sub number is a placeholder meaning the cancellation is in progress.
	 * The local variable hides the field bean, so the field keeps the real sub number.
	 */
	private void savePhone() {
		PhoneBean bean = new PhoneBean();
		bean.setMainPhone(localNumber);
		bean.setSubPhone("正在注销中");
		PrefManager.getInstance().savePhoneInfo(mContext, bean);
		PrefManager.getInstance().saveFirstUse(mContext);
	}

	/**
	 * The only way out of this dialog is its button, which opens DualmodephoneActivity and
	 * finishes this activity.
	 */
	private void cancelSuccess() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		Spanned fromHtml = Html.fromHtml("您的副号取消申请已受理。");
		builder.setMessage(fromHtml);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CancelConfirmActivity.this, DualmodephoneActivity.class);
				startActivity(intent);
				CancelConfirmActivity.this.finish();
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * Created in findView on the main thread; only MyHandler3's own message handling reads it.
	 */
	private MyHandler3 myHandler3 = null;

	/**
	 * Starts at 1; the routing in MyHandler3 runs only while it is 2, and it is set back to 1
	 * there.
	 */
	private int rtype = 1;

	private String fromnumber = null;

	/**
	 * On success, shows the server message or a fixed text. When rtype is 2, it moves to
	 * DualmodephoneActivity or OneKeyNumberActivity depending on getIsRegister, passing fromnumber
	 * and then clearing it.
	 */
	class MyHandler3 extends Handler {

		public MyHandler3() {
		}

		public MyHandler3(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			Boolean ifCancelSuccess = bundle.getBoolean("success2");
			String message = bundle.getString("msg");
			if (ifCancelSuccess) {
				if (message != null) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					if (rtype == 2) {
						rtype = 1;
						if (getIsRegister()) {
							Intent intent = new Intent(
									CancelConfirmActivity.this,
									DualmodephoneActivity.class);
							intent.putExtra("fromnumber", fromnumber);
							fromnumber = null;
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(
									CancelConfirmActivity.this,
									OneKeyNumberActivity.class);
							intent.putExtra("fromnumber",fromnumber);
							fromnumber = null;
							startActivity(intent);
							finish();
						}
					}

				} else {
					Toast.makeText(mContext, "副号开通确认成功。", Toast.LENGTH_SHORT).show();
					if (rtype == 2) {
						rtype = 1;
						if (getIsRegister()) {
							Intent intent = new Intent(
									CancelConfirmActivity.this,
									DualmodephoneActivity.class);
							intent.putExtra("fromnumber", fromnumber);
							fromnumber = null;
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(
									CancelConfirmActivity.this,
									OneKeyNumberActivity.class);
							intent.putExtra("fromnumber",fromnumber);
							fromnumber = null;
							startActivity(intent);
							finish();
						}
					}
				}

			} else {
				if (message != null) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "副号开通确认失败。", Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	/**
	 * Records the cancelled sub number in the "cancelfh" preference file, replacing any earlier
	 * value.
	 */
	private void saveCancelFh(String subphone){
		SharedPreferences preferences = getSharedPreferences("cancelfh", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("cancelfh", subphone);
		editor.commit();
	}



	/**
	 * The message is shown as HTML; the button opens DualmodephoneActivity and finishes this
	 * activity.
	 */
	protected void cancelfail(String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		Spanned fromHtml = Html.fromHtml(message);
		builder.setMessage(fromHtml);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(CancelConfirmActivity.this,DualmodephoneActivity.class);
						startActivity(intent);
						CancelConfirmActivity.this.finish();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Compares with the static KEYCODE_BACK constant through the event instance.
		if (keyCode == event.KEYCODE_BACK) {
			if (isSuccess) {
				savePhone();
				Intent intent = new Intent(this, DualmodephoneActivity.class);
				startActivity(intent);
				finish();
			} else{
				finish();
			}
		}
		// super still runs after finish, so the default back handling also applies to this key
		// press.
		return super.onKeyDown(keyCode, event);
	}

}

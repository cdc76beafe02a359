/*
 * Lets the user replace the stored main phone number by requesting an SMS code, verifying it, and
 * then looking up the sub-number for the new main number before moving on to the next screen. The
 * auth button starts myThread, which calls smsshare and posts the result to MyHandler; the gfh
 * button starts getCountThread (remaintimes) and getfhThread (getfh) together. When the code check
 * succeeds, MyHandler saves the number and calls getSubPhone asynchronously. Depending on the
 * answer it opens a screen directly, or it runs subPhoneLoginThread, whose result MyHandler3 uses
 * to choose the screen. The type and rtype fields tell the main-thread handlers which request a
 * result belongs to, and localNumber, subphone and fromnumber carry data between the steps.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMainPhoneActivity extends Activity {
	
	private EditText edit_userName;
	private EditText edit_auth_code;
	/**
	 * btn_auth requests an SMS code for the typed number; gfh submits the typed code to verify it
	 * and then fetch the sub-number.
	 */
	private Button btn_auth,gfh;//获取验证码Button
	private ImageButton btn_reg_user_del ,btn_auth_code_del;
	private Button back ;
	private Context mContext;
	private ProgressDialog mReadingProgress;
	private ProgressDialogUtil progressDialogUtil;
	/**
	 * type is set to 1 by smsshare and to 2 by getfh, and MyHandler branches on it before
	 * resetting it to 0; rtype is set to 2 just before subPhoneLoginThread starts, and MyHandler3
	 * routes only while it is 2, resetting it to 1.
	 */
	private int type = 0,rtype=1;
	/**
	 * Receives the remainTimes value parsed by remaintimes.
	 */
	private int count=0;
	/**
	 * The handlers are built in initView on the main thread, so they run there; MyHandler gets
	 * smsshare and getfh results and MyHandler3 gets subPhoneLogin results.
	 */
	private MyHandler myHandler ;
	private MyHandler2 myHandler2;
	private MyHandler3 myHandler3;
	private PhoneBean bean;
	/**
	 * The "what" code for countdown messages on handler; arg1 carries the seconds still shown
	 * before the tick.
	 */
	public static final int HANDEL_SEND_AUTH_TIMEING = 0x000002;//验证码倒计时
	/**
	 * localNumber starts as the saved main number and is replaced by the typed number after a
	 * successful code check; subphone is assigned only in the getSubPhone success branch and is
	 * sent by subPhoneLoginThread.
	 */
	private String localNumber="",subphone="",subPhone="";
	private Boolean hasFH=false,hasGMCS=false;
	/**
	 * Comes from the launching intent, is forwarded as an extra to whichever screen opens next,
	 * and is set to null once forwarded.
	 */
	private String fromnumber=null;
	/**
	 * Read once in onCreate and handed to the application object when the user submits a code.
	 */
	private String imsi="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymainphone);
		// Runs first so localNumber is loaded before getCountThread encodes it.
		getLocalNumber();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imsi= tm.getSubscriberId();
		// findView must come before initView, because initView calls BtnAuthNor on btn_auth;
		// initListener needs the views as well.
		findView();
		initView();
		initListener();
		Intent intent = getIntent();
		if (intent != null) {
			fromnumber=intent.getStringExtra("fromnumber");
		}
		// Paired with unregisterReceiver in onDestroy; the receiver fills the code field from
		// incoming broadcasts.
		registerBoradcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, so it does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void getLocalNumber() {
		SharedPreferences preferences = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		// Falls back to a single space when nothing was saved; the value is mirrored into
		// Constant.localNumber so code reading that field sees the same number.
		localNumber = preferences.getString("localNumber", " ");
		Constant.localNumber=localNumber;
	}
	
	private void findView() {
		back= (Button)findViewById(R.id.back);
		gfh = (Button)findViewById(R.id.gfh);
		btn_auth = (Button)findViewById(R.id.btn_auth);
		edit_userName =(EditText)findViewById(R.id.edit_userName);
		edit_auth_code =(EditText)findViewById(R.id.edit_auth_code);
		btn_reg_user_del =(ImageButton)findViewById(R.id.btn_reg_user_del);
		btn_auth_code_del = (ImageButton)findViewById(R.id.btn_auth_code_del);
	}
	
	private void initView() {
		mContext = this;
		BtnAuthNor();
		myHandler = new MyHandler();
		myHandler2 = new MyHandler2();
		myHandler3 = new MyHandler3();
		// mReadingProgress is never assigned in this class, so it is still null when passed here.
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, mContext);
	}
	
	private void initListener() {
		// Going back always opens DualmodephoneActivity with the forwarded fromnumber and closes
		// this screen.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeMainPhoneActivity.this,
						DualmodephoneActivity.class);
				intent.putExtra("fromnumber", fromnumber);
				startActivity(intent);
				finish();
			}
		});
		gfh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces are stripped before the 11-character check, so input typed as "123 4567
				// 8901" counts as 11 characters.
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
				String authCode = edit_auth_code.getText().toString().replaceAll(" ", "");
				// This toast does not end the handler; the else-if below checks network
				// availability again, so no request is sent offline.
				if(NetworkHttpManager.isNetworkAvailable(ChangeMainPhoneActivity.this) != true) {
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				}
				// Checks run in order: an empty code first, then an 11-character number with the
				// network up; every remaining case falls to the else and shows the invalid-number
				// message.
				if (StringUtils.isEmpty(authCode)) {
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"验证码不可为空。", Toast.LENGTH_SHORT).show();
				} else if (phoenNum != null && phoenNum.length() == 11 &&NetworkHttpManager.isNetworkAvailable(ChangeMainPhoneActivity.this)&& !StringUtils.isEmpty(authCode) ){
					progressDialogUtil.showProgressDialog("正在获取副号，请稍后...");
					// Both threads start together with no ordering between them: getCountThread
					// queries with the saved localNumber, not the typed one, while getfhThread
					// verifies the typed code; the dialog is closed on the getfh path.
					getCountThread gctm = new getCountThread(); 										
					new Thread(gctm).start();
					getfhThread m = new getfhThread(); 										
					new Thread(m).start();
					JalvivanApplication.getInstance().setImsi(imsi);
				}else {
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_auth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
				if(NetworkHttpManager.isNetworkAvailable(ChangeMainPhoneActivity.this) != true) {
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				}else if (phoenNum != null && phoenNum.length() == 11){
					progressDialogUtil.showProgressDialog("正在获取验证码，请稍后...");
					// The button is disabled showing 60 before the request goes out; the countdown
					// ticks begin only after MyHandler sees a success, and MyHandler re-enables
					// the button on failure.
					BtnAuthDisenable(60);
					myThread m = new myThread(); 										
					new Thread(m).start();
				}else {
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_reg_user_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit_userName.setText("");
			}
		});
		btn_auth_code_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the code resets the label but not the enabled state; a running
				// countdown rewrites the label at its next tick.
				edit_auth_code.setText("");
				btn_auth.setText("获取验证码");
			}
		});
		
		edit_auth_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means a field holding only whitespace hides the clear button.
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
	
	/*
	 * 验证按钮禁用，参数为验证按钮的显示倒计时
	 */
    private void BtnAuthDisenable(int time) {
    	// Shows the seconds left in the label, e.g. time 60 gives the label with "(60)" appended,
    	// and greys out the text.
    	btn_auth.setEnabled(false);
        btn_auth.setText("获取验证码(" + time + ")");
        btn_auth.setTextColor(getResources().getColor(R.color.auth_code_disenable_color));
    }
    public String getStringDate() {
    	Date currentTime = new Date();
    	// Produces 14 digits in local time; every request sends it as timestamp and mixes it into
    	// verify.
    	SimpleDateFormat formatter  = new SimpleDateFormat("yyyyMMddHHmmss");
       return formatter.format(currentTime);
   }
     /**
      * Posts the encrypted number to the code-request endpoint and expects JSON with a boolean
      * "result" and a string "msg"; success and failure send the same bundle shape to myHandler,
      * and the method always returns null.
      */
     public String smsshare(String account,String timestamp,String verify)
  {  
	 try {
		
		 // Set before the request so that MyHandler treats the reply as an SMS-code request.
		 type=1;			
		 // account and verify are URL-encoded; the timestamp is digits only and is sent as is;
		 // "encode" is always "v2015".
		 String params = "phoneNo="+URLEncoder.encode(account,"UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode="+"v2015";
		 byte[] data = params.getBytes();//获得请求内容的字节数组
		 URL url = new URL("http://203.0.113.10:7050/tyfh/tyfh/getCheckCode?");
		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		 // Only the connect timeout is set to 3 seconds; reading the reply is not bounded here.
		 conn.setConnectTimeout(3000);		
		 conn.setRequestMethod("POST");
		 conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		 conn.setRequestProperty("Content-Length", data.length + "");
		 conn.setDoOutput(true);
		 conn.getOutputStream().write(data);
		 BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		 String line = null;
		 String result = "";
		 // Each line is prefixed with a newline, so the text starts with "\n"; JSONObject skips
		 // leading whitespace when parsing.
		 while((line = br.readLine()) != null){	
		 result += "\n"+line;
		 }
		 Log.i("result2", result+"2?");
		 JSONObject jsonObject = new JSONObject(result);   //转换成Json格式
		 // getBoolean and getString throw JSONException when a key is missing, which sends control
		 // to the catch below.
		 Boolean success = jsonObject.getBoolean("result");
		 String message = jsonObject.getString("msg");
		 if (success) {				
			 Message msg=new Message();
			 Bundle b=new Bundle();
			 b.putString("msg", message); 
			 b.putBoolean("success", success); 
		     msg.setData(b);
		     myHandler.sendMessage(msg);		
		     if(progressDialogUtil != null){
		     progressDialogUtil.dismissProgressDialog();
		     }
		}else {	
			 Message msg=new Message();
			 Bundle b=new Bundle();
			 b.putString("msg", message); 
			 b.putBoolean("success", success); 
			 msg.setData(b);
			 myHandler.sendMessage(msg);	
			 if(progressDialogUtil != null){
			  progressDialogUtil.dismissProgressDialog();
		  	      } 
		  }			
		 br.close();	
	     } catch (Exception e) {
	     // An empty message carries no data, so MyHandler reads success as false and, while type
	     // is 1, re-enables the auth button.
	     myHandler.sendMessage(new Message());
	     if(progressDialogUtil != null){
		  progressDialogUtil.dismissProgressDialog();
	  	}
		 // Toast needs a Looper on the calling thread; the worker threads call Looper.prepare
		 // before reaching here.
		 Toast.makeText(mContext, "连接超时，请稍候重试！", Toast.LENGTH_LONG).show();
		 e.printStackTrace();  
		}
	return null;
	 
  }
     
	/**
	 * Created on the main thread when the activity is constructed; it drives the auth-button
	 * countdown one second at a time.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDEL_SEND_AUTH_TIMEING:{
				timing(msg.arg1);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Starts the countdown: the first tick arrives after one second with arg1 60, which timing
	 * lowers to 59.
	 */
	private void AuthTiming() {
		Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
		message.arg1 = 60;
		
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Trace: arg1 60 shows 59 and reposts 59; at arg1 1 the time becomes 0, BtnAuthDisenable(0)
	 * runs and BtnAuthNor immediately restores the normal label, so about 60 seconds pass in all.
	 */
	private void timing(int time) {
		time = time - 1;
		BtnAuthDisenable(time);
		if (time == 0) {
			BtnAuthNor();
		}else {
			Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
			message.arg1 = time;
			handler.sendMessageDelayed(message, 1000);
		}
	}
	/*
	 * 解禁验证按钮
	 */
	private void BtnAuthNor(){
		btn_auth.setEnabled(true);
		btn_auth.setText("获取验证码");
		btn_auth.setTextColor(getResources().getColor(R.color.auth_code_nor_color));
	}

	 
	 /**
	  * Writes the "isreport" flag; MyHandler resets it to false when the main number changes.
	  */
	 private void saveIsReport(Boolean isReport) {
	     	SharedPreferences preferences = getSharedPreferences("isreport",Context.MODE_PRIVATE);
	     	SharedPreferences.Editor editor = preferences.edit();
	         editor.putBoolean("isreport", isReport);
	         editor.commit();		
	     }

	/**
	 * commit writes synchronously, so the new number is stored before the getSubPhone request is
	 * sent.
	 */
	private void saveLocalNumber(String localNumber) {
		SharedPreferences preferences = mContext.getSharedPreferences("localNumber",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("localNumber", localNumber);
		editor.commit();
	}
	/**
	 * Reloads the stored phone info into the bean field and logs the sub-number and state when a
	 * sub-number is stored; nothing else changes.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);// 获取副号信息，SharedPreferences方法
		PhoneBean bean2 =PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if (bean != null && bean.getSubPhone()!=null && !"" .equals(bean.getSubPhone())) {
			if ("0" .equals(bean.getSubPhoneState())) {
			}
			if ("1" .equals(bean.getSubPhoneState())) {
				
			}
			Log.i("resum3", bean2.getSubPhone()+"?"+ bean.getSubPhoneState());
			}
	}
	  /**
	   * Handles "auth_code" broadcasts by putting the "authcode" extra into the code field, which
	   * also makes the TextWatcher show the clear button.
	   */
	  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("auth_code")){
	        if(intent!=null){
	        	String  authcode = intent.getStringExtra("authcode");
	        	edit_auth_code.setText(authcode);
				Log.i("authcode", authcode+"--------");
	        }
	        }
	        }
	     };
	 	//动态注册验证码广播
	    	public void registerBoradcastReceiver(){
	    	 // Only the "auth_code" action reaches the receiver.
	    	 IntentFilter myIntentFilter = new IntentFilter(); 
	    	 myIntentFilter.addAction("auth_code");
	    	 //注册广播 	
	    	 registerReceiver(mBroadcastReceiver, myIntentFilter); 
	        
	       }
  //校验验证码
  public String getfh(String account,String timestamp,String checkcode,String verify)
  {  
	 try {
		 // Set before the request so MyHandler treats a success as a verified code and goes on to
		 // fetch the sub-number.
		 type=2;			 
		 
		 // checkcode arrives already encrypted by getfhThread, and verify covers the number,
		 // timestamp and code together.
		 String params = "phoneNo="+URLEncoder.encode(account,"UTF-8")+"&timestamp="+timestamp+"&checkcode="+URLEncoder.encode(checkcode,"UTF-8")+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode="+"v2015";
		 byte[] data = params.getBytes();//获得请求内容的字节数组
		 URL url = new URL(" http://203.0.113.10:7050/tyfh/tyfh/checkCode?");
		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		 conn.setConnectTimeout(3000);		
		 conn.setRequestMethod("POST");
		 conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
		 conn.setRequestProperty("Content-Length", data.length + "");
		 conn.setDoOutput(true);
		 conn.getOutputStream().write(data);
		 BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		 String line = null;
		 String result = "";
		 while((line = br.readLine()) != null){	
		 result += "\n"+line;
		 }
		 Log.i("result3", result+"2?");
		 JSONObject jsonObject = new JSONObject(result);   //转换成Json格式
		 Boolean success = jsonObject.getBoolean("result");
		 String message = jsonObject.getString("msg"); 			   	
		 if (success) {				
			 Message msg=new Message();
			 Bundle b=new Bundle();
			 b.putString("msg", message); 
			 b.putBoolean("success", success); 
		     msg.setData(b);
		     myHandler.sendMessage(msg);		
		     if(progressDialogUtil != null){
		     progressDialogUtil.dismissProgressDialog();
		     }
		}else {	

			 Message msg=new Message();
			 Bundle b=new Bundle();
			 b.putString("msg", message); 
			 b.putBoolean("success", success); 
			 msg.setData(b);
			 myHandler.sendMessage(msg);	
			 if(progressDialogUtil != null){
			  progressDialogUtil.dismissProgressDialog();
		  	      } 
		  }			
		 br.close();	
	     } catch (Exception e) {
	     // Unlike smsshare, this catch sends nothing to myHandler, so a failure only closes the
	     // dialog and shows the timeout toast.
	     if(progressDialogUtil != null){
		  progressDialogUtil.dismissProgressDialog();
	  	}
		 Toast.makeText(mContext, "连接超时，请稍候重试！", Toast.LENGTH_LONG).show();
		 e.printStackTrace();  
		}
	return null;
	 
  }
  //开通副号检测方法
  public String subPhoneLogin(String phoneNo,String subphone,String timestamp,String verify)
  {
	  try {
		  // verify is built from the encrypted main number and the timestamp only; the sub-number
		  // is sent but not part of verify.
		  String params = "mainPhone="+URLEncoder.encode(phoneNo,"UTF-8")+"&subPhone="+URLEncoder.encode(subphone,"UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode="+"v2015";
		   byte[] data = params.getBytes();//获得请求内容的字节数组
		   URL url = new URL("http://203.0.113.10:7050/tyfh/crm/subPhoneLogin?");
		   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		   conn.setConnectTimeout(3000);		
		   conn.setRequestMethod("POST");
		   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		   conn.setRequestProperty("Content-Length", data.length + "");
		   conn.setDoOutput(true);
		   conn.getOutputStream().write(data);
		   BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		   String line = null;
		   String result = "";
		   while((line = br.readLine()) != null){	
		   result += "\n"+line;
		   }
		   Log.i("subPhoneLogin", result+"2?");
		   JSONObject jsonObject = new JSONObject(result);   //转换成Json格式
		   Boolean success = jsonObject.getBoolean("result");
		   String message = jsonObject.getString("msg");
		   if(success)
		   {
		   Message msg=new Message();
		   Bundle b=new Bundle();   		
		   b.putString("msg", message); 
		   // Uses the "success2" key, which MyHandler3 reads; MyHandler reads "success" instead.
		   b.putBoolean("success2", success); 
		   msg.setData(b);
		   myHandler3.sendMessage(msg);
		   if(progressDialogUtil != null){
			     progressDialogUtil.dismissProgressDialog();
			     }
		   }else {
		   Message msg=new Message();
		   Bundle b=new Bundle();
		   b.putString("msg", message); 
		   b.putBoolean("success2", success); 
		   msg.setData(b);
		   myHandler3.sendMessage(msg);
		   if(progressDialogUtil != null){
			  progressDialogUtil.dismissProgressDialog();
			 } 
		}
		 br.close();   				
		 } catch (Exception e) {
		 if(progressDialogUtil != null){
		 progressDialogUtil.dismissProgressDialog();
		}
		 Toast.makeText(mContext, "连接超时，请稍候重试！", Toast.LENGTH_LONG).show();
		 e.printStackTrace(); 
		}		  
		return null;
	  
  }
  /**
   * Reads the "isregisted" key from the "isregister" preferences file and returns false when it
   * was never written.
   */
  private boolean getIsRegister() {
		Boolean isRegister=false;
		SharedPreferences sharedPreferences = ChangeMainPhoneActivity.this.getSharedPreferences("isregister",
				Context.MODE_PRIVATE); // 私有数据
	  	isRegister = sharedPreferences.getBoolean("isregisted", false);//读取一个boolean数据,如果为空则读取默认值false

		return isRegister;
	}
  /**
   * Posts the encrypted main number to the remaining-times endpoint and stores the "remainTimes"
   * integer in count; "result" and "msg" are parsed but not passed on, and a missing key lands in
   * the catch.
   */
  public String remaintimes(String phoneNo,String timestamp,String verify)
  {
	  try {		 
		   String params = "mainPhone="+URLEncoder.encode(phoneNo,"UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode="+"v2015";
		   byte[] data = params.getBytes();//获得请求内容的字节数组
		   URL url = new URL("http://203.0.113.10:7050/tyfh/crm/remainTimes?");
		   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		   conn.setConnectTimeout(3000);		
		   conn.setRequestMethod("POST");
		   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		   conn.setRequestProperty("Content-Length", data.length + "");
		   conn.setDoOutput(true);
		   conn.getOutputStream().write(data);
		   BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		   String line = null;
		   String result = "";
		   while((line = br.readLine()) != null){	
		   result += "\n"+line;
		   }
		   Log.i("remaintimes", result+"2?");
		   JSONObject jsonObject = new JSONObject(result);   //转换成Json格式
		   Boolean success = jsonObject.getBoolean("result");
		   String message = jsonObject.getString("msg"); 
		   int remainTimes=jsonObject.getInt("remainTimes");
		   count=remainTimes;
		   Log.i("remaintimes", remainTimes+"?");				 
		 br.close();
		 } catch (Exception e) {
		 if(progressDialogUtil != null){
		 progressDialogUtil.dismissProgressDialog();
		}
		 Toast.makeText(mContext, "连接超时，请稍候重试！", Toast.LENGTH_LONG).show();
		 e.printStackTrace(); 
		}		  
		return null;
	  
  }
  /**
   * Runs on the main thread and turns smsshare and getfh results into UI changes, using type to
   * tell which request replied.
   */
  class MyHandler extends Handler {  
	    public MyHandler() {  
	    }  
	    public MyHandler(Looper L) {  
	        super(L);  
	    }  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        // A message with no data, as sent from the smsshare catch, reads as false.
	        Boolean ifSuccess =msg.getData().getBoolean("success"); 	        
	      if(ifSuccess)
		 {
			 // A successful code request starts the countdown and clears type so a later reply is
			 // not mistaken for this one.
			 if (type==1) { 
				 AuthTiming();
					Toast.makeText(ChangeMainPhoneActivity.this.mContext,"验证码获取成功，稍后将发送到您手机。", Toast.LENGTH_SHORT).show();	
					type=0;
				 } else if(type==2){				 
					  	// The typed number becomes the new main number; if a different non-empty
					  	// number was saved before, the "isreport" flag is cleared.
					  	String MainPhone=edit_userName.getText().toString().replaceAll(" ", "");
						if(localNumber!=null&&!StringUtils.isEmpty(localNumber)){
							if(!localNumber.equals(MainPhone)){
								saveIsReport(false);
							}
						}					
						localNumber=MainPhone;
						String verify="";
						String encodeNumber="";
						String timestamp=null;
						timestamp=getStringDate();
						           try {
						           // verify is built as in the worker threads,
						           // encrypt(encodeNumber + timestamp); if encryption throws, both
						           // stay empty strings and the request is still sent.
						           encodeNumber=DesTool.encryptB64Des(localNumber+"");
						            verify=DesTool.encryptB64Des(encodeNumber+timestamp);
								 } catch (Exception e1) {
								e1.printStackTrace();
						      } 
						           // The number is saved before getSubPhone replies, so the main
						           // number changes even if that request fails.
						           saveLocalNumber(MainPhone);
						           Constant.localNumber=MainPhone;
				 	Map<String, String> pmap = new HashMap<String, String>();
				 	pmap.put("mainPhone", encodeNumber + "");
				 	pmap.put("timestamp", timestamp);
				 	pmap.put("verify", verify);
				 	pmap.put("encode", "v2015");
				 	Log.i("getsubphonejsobject", encodeNumber + "");
				 	RequestParams requestParams = new RequestParams(pmap);
				 	// Sent asynchronously; the handler callbacks below run when the reply arrives.
				 	TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/getSubPhone" ,requestParams,
				 			new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									JSONObject jsobject = response;
									Log.i("getsubphonejsobjectChangeMainPhoneActivity", jsobject.toString() + "");
									if (jsobject != null) {
										try {
											Boolean result = jsobject.getBoolean("result");
											if (result) {
												// "data" holds the sub-number and "secData" its
												// state; both are saved with the main number, and
												// the first-use flag is cleared.
												String gtsubphone = jsobject.getString("data");
												String subphoneState = jsobject.getString("secData");
												subphone =gtsubphone;// 副号
												/*
						                	     * 保存被填充副号的必要信息
						                	     */
						                	    PhoneBean bean = new PhoneBean();
						                	    	    bean.setMainPhone(localNumber);
						                	    	    bean.setSubPhone(subphone);
						                	    	    bean.setSubPhoneState(subphoneState);
						                	    //保存本机号等信息
											        PrefManager.getInstance().savePhoneInfo(ChangeMainPhoneActivity.this.mContext, bean);			
												    PrefManager.getInstance().saveNotFirstUse(ChangeMainPhoneActivity.this.mContext);
												   if(progressDialogUtil != null){
												      progressDialogUtil.dismissProgressDialog();
						                         	                 }
						                	    // This reloads the bean field, but the check below
						                	    // reads the local bean declared above, which shadows
						                	    // that field.
						                	    getSubPhoneState();
						                	    // An empty or non-numeric sub-number, as judged by
						                	    // StringUtils.isNumeric, opens OneKeyNumberActivity;
						                	    // otherwise DualmodephoneActivity opens. Both
						                	    // forward fromnumber and then clear it.
						                	    if (bean.getSubPhone()==null||bean.getSubPhone().equals("")||!StringUtils.isNumeric(bean.getSubPhone())) {
						                		
						                			    	    Intent intent = new Intent(ChangeMainPhoneActivity.this,
													OneKeyNumberActivity.class);
						                			    	    intent.putExtra("fromnumber", fromnumber);
						                			    	    fromnumber=null;
													startActivity(intent);
													finish();
												} else {
													
												Intent intent = new Intent(ChangeMainPhoneActivity.this,
														DualmodephoneActivity.class);
												intent.putExtra("fromnumber", fromnumber);
												 fromnumber=null;
												startActivity(intent);												 
												finish();
												
						                		}												
											} else {
												String message = jsobject.getString("msg");
												if(NetworkHttpManager.isNetworkAvailable(ChangeMainPhoneActivity.this)){
												// When no sub-number is returned, a placeholder
												// label with an empty state is saved, and
												// subPhoneLogin decides the next screen through
												// MyHandler3, which checks this rtype value.
												rtype=2;												
												PhoneBean bean = new PhoneBean();
												/*
												 * 保存被填充号码信息
												 */
												bean.setMainPhone(localNumber);
												bean.setSubPhone("申请副号");
												//域状态码默认为空
												bean.setSubPhoneState("");
												//保存本机号等信息
												PrefManager.getInstance().savePhoneInfo(ChangeMainPhoneActivity.this.mContext, bean);
												// The dialog is shown again and is closed inside
												// subPhoneLogin.
												progressDialogUtil.showProgressDialog("正在确认副号开通情况，请稍后...");
												subPhoneLoginThread m = new subPhoneLoginThread(); 										
												new Thread(m).start();
												
												}else{
													Toast.makeText(ChangeMainPhoneActivity.this.mContext,"没有网络连接，请检查网络设置。", Toast.LENGTH_SHORT).show();
												}
												
																												
												}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									super.onSuccess(response);
								}

								@Override
								public void onFailure(Throwable e,
										JSONObject errorResponse) {
									// A failed getSubPhone request is only logged; the progress
									// dialog was already closed by getfh.
									Log.i("gsfailue", errorResponse + " ");
									super.onFailure(e, errorResponse);
								}
							});
					 
				}
		} else if (type==1) {
			BtnAuthNor();
			type=0;
		}
	      
	        }
	    }  
	/**
	 * Reads the "success2" flag and message from each message and takes no further action.
	 */
	class MyHandler2 extends Handler {  
	    public MyHandler2() {  
	    }  
	    public MyHandler2(Looper L) {  
	        super(L);  
	    }  	    
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);
	        Bundle b=msg.getData(); 
	        Boolean ifSuccess =b.getBoolean("success2"); 
	        String message =b.getString("msg"); 	        
	   
	        }
	    }  
	/**
	 * On success it routes only while rtype is 2, opening DualmodephoneActivity when the
	 * registration flag is set and OneKeyNumberActivity otherwise; a null message adds a
	 * confirmation toast. On failure it shows the server message, or a default when there is none.
	 */
	class MyHandler3 extends Handler {  
	    public MyHandler3() {  
	    }  
	    public MyHandler3(Looper L) {  
	        super(L);  
	    }  	    
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);
	        Bundle b=msg.getData(); 
	        Boolean ifCancelSuccess =b.getBoolean("success2"); 
	        String message =b.getString("msg"); 
	        if (ifCancelSuccess) {
	        	if(message!=null){
	        		 if(rtype==2){
							rtype=1;
							Boolean isRegisted=getIsRegister();						 
							if(isRegisted){					
								Intent intent = new Intent(ChangeMainPhoneActivity.this,
										DualmodephoneActivity.class);
								intent.putExtra("fromnumber", fromnumber);
								 fromnumber=null;
								startActivity(intent);												 
								finish();
							}else{
							Intent intent = new Intent(ChangeMainPhoneActivity.this,
									OneKeyNumberActivity.class);
							intent.putExtra("fromnumber", fromnumber);
							 fromnumber=null;
							startActivity(intent);												 
							finish();
							}                           	
                           }
				      }else {
	        		 Toast.makeText(ChangeMainPhoneActivity.this.mContext,"副号开通确认成功。", Toast.LENGTH_SHORT).show();
	     		  if(rtype==2){
							rtype=1;
							Boolean isRegisted=getIsRegister();						 
							if(isRegisted){					
								Intent intent = new Intent(ChangeMainPhoneActivity.this,
										DualmodephoneActivity.class);
								intent.putExtra("fromnumber", fromnumber);
								 fromnumber=null;
								startActivity(intent);												 
								finish();
							}else{
							Intent intent = new Intent(ChangeMainPhoneActivity.this,
									OneKeyNumberActivity.class);
							intent.putExtra("fromnumber", fromnumber);
							 fromnumber=null;
							startActivity(intent);												 
							finish();
							}                           	
                           }
				      }
	        }else {
	        	if(message!=null){
	        		 Toast.makeText(ChangeMainPhoneActivity.this.mContext,message, Toast.LENGTH_SHORT).show();
	        	}else{
	        		 Toast.makeText(ChangeMainPhoneActivity.this.mContext,"副号开通确认失败。", Toast.LENGTH_SHORT).show();
	        	}
	           
	        }	   
	        }
	    }  
	  /**
	   * Worker that reads the typed number, encrypts it, signs it with the timestamp and calls
	   * smsshare; Looper.prepare lets the Toast in smsshare's catch be created on this thread.
	   */
	  class myThread implements Runnable { 
	        
		    public void run() {
		     try {
		         //验证码正在发送           
		      Looper.prepare();
		          //进行网络发送信息
		      String authAccount="";
		      String account="",timestamp=null,verify="";
		      String encodeNumber="";
		      timestamp=getStringDate();
		      authAccount=edit_userName.getText().toString().replaceAll(" ", "");
		           try {
		           encodeNumber=DesTool.encryptB64Des(authAccount+"");
		           account=encodeNumber;
		      } catch (Exception e1) {
				e1.printStackTrace();
		      } 
		      // This call sits outside the inner try; if it throws, the outer catch logs the error
		      // and no request is sent.
		      verify=DesTool.encryptB64Des(encodeNumber+timestamp);
		      smsshare(account,timestamp,verify); 	
		      } catch (Exception e) {            
		      e.printStackTrace(); 
		   } 
		        
		  } 
		}
	  /**
	   * Worker for the code check: both the number and the code are encrypted, and verify is
	   * encrypt(encodeNumber + timestamp + encrypted code).
	   */
	  class getfhThread implements Runnable { 
	        
		    public void run() {
		     try {
		      Looper.prepare();
		          //进行网络发送信息
		      String authAccount="",checkCode="";
		      String timestamp=null,verify="";
		      String encodeNumber="";
		      timestamp=getStringDate();
		      authAccount=edit_userName.getText().toString().replaceAll(" ", "");
		      checkCode=edit_auth_code.getText().toString().replaceAll(" ", "");
		           try {
		           encodeNumber=DesTool.encryptB64Des(authAccount+"");
		           checkCode=DesTool.encryptB64Des(checkCode+"");
		      } catch (Exception e1) {
				e1.printStackTrace();
		      } 
		      // The encrypted code, not the raw one, goes into verify and into the request, so
		      // both must match what getfh sends.
		      verify=DesTool.encryptB64Des(encodeNumber+timestamp+checkCode);
		      getfh( encodeNumber,timestamp,checkCode,verify); 	
		      } catch (Exception e) {            
		      e.printStackTrace(); 
		   } 
		        
		  } 
		}
	  /**
	   * Uses the saved localNumber rather than the typed field, so before a successful check it
	   * queries the previous main number.
	   */
	  class getCountThread implements Runnable { 
	        
		    public void run() {
		    
		      Looper.prepare();
		          //进行网络发送信息
		      String timestamp=null,verify="";
		      String encodeNumber="";
		      timestamp=getStringDate();
		          try {
		      encodeNumber=DesTool.encryptB64Des(localNumber+"");
		           verify=DesTool.encryptB64Des(encodeNumber+timestamp);
		      } catch (Exception e1) {
				e1.printStackTrace();
		      } 
		          remaintimes(encodeNumber,timestamp,verify);
	        }
		  }
	  /**
	   * Runs after getSubPhone reports no sub-number: it encrypts localNumber, which MyHandler has
	   * already set to the new number, and subphone, and then calls subPhoneLogin.
	   */
	  class subPhoneLoginThread implements Runnable { 
	        
		    public void run() {
		     try {
		      Looper.prepare();
		          //进行网络发送信息
		      String timestamp=null,verify="";
		      String encodeNumber="";
		      String encodeSubphone="";
		      timestamp=getStringDate();
		      try {
			      encodeNumber=DesTool.encryptB64Des(localNumber+"");
			      encodeSubphone=DesTool.encryptB64Des(subphone+"");
			      } catch (Exception e1) {
					e1.printStackTrace();
			      } 
		      // As in the other requests, verify signs only the encrypted main number and
		      // timestamp.
		      verify=DesTool.encryptB64Des(encodeNumber+timestamp);
		      subPhoneLogin(encodeNumber,encodeSubphone,timestamp,verify);
		      } catch (Exception e) {            
		      e.printStackTrace(); 
		   } 
		        
		  } 
		} 		
	 
   
}

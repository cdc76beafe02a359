/*
 * Runs the screen where a phone number is verified by code and its linked sub number is fetched
 * and recorded before another screen is opened. The user types an 11-character number, requests a
 * code (myThread → smsshare), then submits it (getfhThread → getfh); each worker posts a JSON
 * outcome to MyHandler, which reads the shared field type to tell which request answered. A
 * verified code leads to a getSubPhone request, then either a switchSubPhone request or a
 * sub-number login (subPhoneLoginThread → subPhoneLogin → MyHandler3), and the result picks the
 * next activity from the what, rtype and fromnumber fields. Every request carries values passed
 * through DesTool.encryptB64Des, a yyyyMMddHHmmss timestamp and a verify value built from them.
 * Flags such as the stored number, first use and report state live in small SharedPreferences
 * files.
 */
package com.jalvivan.dmp.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * Lint is silenced because MyHandler, MyHandler3 and the anonymous handlers are non-static inner
 * classes that hold a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {
	private Button back;
	private PhoneBean bean;
	private Button cancel;
	private Context mContext;
	
	/**
	 * Submit button: once the number and code pass the checks in findView, it starts getfhThread.
	 */
	private Button getfh;
	
	/**
	 * The message.what value for the code-button countdown; arg1 carries the seconds still left.
	 */
	public static final int HANDEL_SEND_AUTH_TIMEING = 2;
	private EditText edit_userName;
	private Button btn_auth;
	EditText edit_auth_code;
	EditText edit_id_number;
	String areaCode;
	String mjNum;
	String numKey;
	String invite_code;
	public static String REQ_MJ_NUM = "mjNum";
	public static String REQ_MJ_NUM_KEY = "mjNumKey";
	public static String REQ_MJ_AREACODE = "areacode";
	public static String REQ_MJ_INVITE_CODE = "invite_code";
	public static int REQ_ID_NUMBER = 15;
	
	ImageButton btn_reg_user_del; 
	ImageButton btn_auth_code_del;
	
	/**
	 * Both handlers are built in findView with no Looper argument, so they bind to the main
	 * thread; worker threads hand results to them and the UI work happens there.
	 */
	private MyHandler myHandler = null;
	private MyHandler3 myHandler3=null;
	/**
	 * Interprets the outcomes of smsshare and getfh. It relies on type having been set by the
	 * worker before the request (1 for code request, 2 for code check) and resets it to 0 once
	 * handled.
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
			// Bundle.getBoolean returns false when the key is absent, so the empty Message sent
			// from the workers' catch blocks is treated as a failure.
			Boolean ifsuccess = msg.getData().getBoolean("success");
			if(ifsuccess){
				// Code request succeeded: the button, already disabled at 60 by the click, now
				// starts counting down through AuthTiming.
				if(type==1){
                	
					AuthTiming();
					Toast.makeText(RegisterActivity.this, "验证码获取成功，稍后将发送到您手机。", Toast.LENGTH_SHORT).show();
					type=0;
					
				}else if(type==2){
					
					
					// Spaces are stripped the same way as in the click checks, so the stored
					// number matches the one that was validated and sent.
					final String MainPhone = edit_userName.getText().toString().replaceAll(" ", "");
					// When a previously stored number exists and differs from the one just
					// verified, the isreport flag is cleared.
					if(localNumber!=null&&!StringUtils.isEmpty(localNumber)&&!localNumber.equals(MainPhone)){
						saveIsReport(false);
					}
					localNumber=MainPhone;
					String time =getStringDate();
					
					String verify = "";
					String encodeNumber="";
					// If encryption throws, encodeNumber and verify stay "" and the request below
					// is still sent with those values.
					try {
						encodeNumber = DesTool.encryptB64Des(localNumber+"");
						verify = DesTool.encryptB64Des(encodeNumber+time);
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
					saveLocalNumber(MainPhone);
					// On first use, myThread2 sends the registration report on a worker thread; it
					// reads localNumber, which was updated just above.
					boolean isfirstuse=isFirstUse();
					 if(isfirstuse){
							 myThread2 m = new myThread2();
				 	        new Thread(m).start();
					  }
					
					// Constant.localNumber is a shared static copy of the verified number for
					// other code that reads it.
					Constant.localNumber =  MainPhone;
					//请求主副号码数据
					Map<String, String> pmap = new HashMap<String, String>();
					// getSubPhone is posted through TwitterRestClient with a
					// JsonHttpResponseHandler, so this method returns at once and the outcome
					// arrives in onSuccess or onFailure below.
					pmap.put("mainPhone", encodeNumber+"");
					
					pmap.put("timestamp", time);
				
					pmap.put("verify", verify);
					pmap.put("encode", "v2015");
					Log.i("getsubphonejsobject",encodeNumber+"");
					RequestParams requestParams = new RequestParams(pmap);
					TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/getSubPhone", requestParams,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									JSONObject jsobject = response;
									Log.i("getsubphonejsobject",jsobject.toString()+"");
									if(jsobject!=null){
										
										try {
											
											// result true means data holds the sub number and
											// secData its state; false means no sub number was
											// returned.
											Boolean result = jsobject.getBoolean("result");
											if(result){
												String gtsubphone = jsobject.getString("data");
												String subphoneState = jsobject.getString("secData");
												subphone=gtsubphone;
												// subPhone is the field subPhoneLoginThread reads
												// later, so it must be set here before that thread
												// can start.
												subPhone=subphone;
												//获取到副号码后重新向preference写入主副号码数据
												PhoneBean bean = new PhoneBean();
												
												bean.setMainPhone(localNumber);
												
												bean.setSubPhone(subphone);
												bean.setSubPhoneState(subphoneState);
												PrefManager.getInstance().savePhoneInfo(mContext, bean);
												
												// saveNotFirstUse goes through PrefManager, while
												// isFirstUse reads the separate isFirst file, so the
												// check on the next line stays true until
												// saveState(false) runs.
												PrefManager.getInstance().saveNotFirstUse(mContext);
												
												// First use: sub-number state is reloaded and first
												// use is cleared, a sub-number login is started with
												// rtype 1 so MyHandler3 will not navigate, and
												// switchSubPhone with switch=1 decides the next
												// screen.
												if(isFirstUse()){
												//第一次使用的时候，需要开启副号码；
													getSubPhoneState();
													//重新记录副号码开启状况之后，将首次用户状态更正为老用户
													saveState(false);
													//需要请求副号码接口一次；
													if(NetworkHttpManager.isNetworkAvailable(RegisterActivity.this)){
														// rtype 1 keeps MyHandler3 from opening another
														// screen, because the switchSubPhone callback below
														// does that.
														rtype=1;
														progressDialogUtil.showProgressDialog("正在确认副号开通情况，请稍后...");
														subPhoneLoginThread m = new subPhoneLoginThread();
												        new Thread(m).start();
													}else{
														Toast.makeText(mContext, "没有网络连接，请检查网络设置。", Toast.LENGTH_SHORT).show();
													}
							        	    		
												
													String time =getStringDate();
													
													String verify = "";
													String encodeNumber="";
													try {
														encodeNumber = DesTool.encryptB64Des(localNumber+"");
														verify = DesTool.encryptB64Des(encodeNumber+time);
														
													} catch (Exception e) {
														
														e.printStackTrace();
													}
						        	    		
													Map<String, String> pmap = new HashMap<String, String>();
													// A fresh timestamp and verify are computed for this
													// second request, from the encoded main number plus
													// the new time.
													pmap.put("mainPhone",encodeNumber);
													pmap.put("switch", "1");
													
													pmap.put("timestamp",time);
													pmap.put("verify", verify);
													pmap.put("encode", "v2015");
													RequestParams requestParams = new RequestParams(pmap);
													 TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/switchSubPhone.json", requestParams, new JsonHttpResponseHandler(){
													        @Override
													        public void onSuccess(JSONObject response) {
													        	JSONObject jsobject = response;
																Log.i("activityPhone",jsobject.toString()+" ");
																if (jsobject!= null) {
																	try {
														        	    	if(progressDialogUtil!=null){
														        	    		progressDialogUtil.dismissProgressDialog();
														  					}      
																		
																		Boolean result = jsobject.getBoolean("result");
																		
																		// On success, state "0" is written both on its own
																		// and inside a rebuilt PhoneBean, so later
																		// getPhoneFromSharedPreferences calls see the sub
																		// number as switched on.
																		if (result) {
																			//已开启，存入到preference中，记录状态；
																			PrefManager.getInstance().saveSubPhoneState(mContext, "0");
																			PhoneBean bean = new PhoneBean();
																			bean.setMainPhone(localNumber);
																			bean.setSubPhone(subphone);
																			bean.setSubPhoneState("0");
																			PrefManager.getInstance().savePhoneInfo(mContext, bean);
																			
																			getSubPhoneState();
																			
																			// what "0" (the default) returns to
																			// DualmodephoneActivity with the caller's
																			// fromnumber; any other value opens MoreActivity and
																			// resets what to "0".
																			if(what.equals("0")){
																				Intent intent = new Intent(mContext,DualmodephoneActivity.class);
																				intent.putExtra("fromnumber",fromnumber);
																				// fromnumber is cleared once forwarded, so a later
																				// navigation from this activity does not pass it
																				// again.
																				fromnumber=null;
																				startActivity(intent);
							    												finish();
																				}else {
																						what="0";//首页标记
																					 	Intent intent = new Intent(mContext,MoreActivity.class);
																					 	startActivity(intent);
																					 	finish();
																				}	
																			
																		}else {
																			//未开启；
																			
																			getSubPhoneState();
																			
																			// result false saves no state but navigates exactly
																			// as the success branch does.
																			if(what.equals("0")){
																				Intent intent = new Intent(mContext,DualmodephoneActivity.class);
																				intent.putExtra("fromnumber",fromnumber);
																				fromnumber=null;
																				startActivity(intent);
							    												finish();
																				}else {
																						what="0";//首页标记	
																					 	Intent intent = new Intent(mContext,MoreActivity.class);
																					 	startActivity(intent);
																					 	finish();
																				}
																		}
																	
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}	
																}
																super.onSuccess(response);
													        }
													        
													        @Override
													    	 public void onFailure(Throwable error, JSONObject errorResponse) {
													        	// A failed switch request always opens
													        	// DualmodephoneActivity, whatever what holds.
													        	Toast.makeText(mContext, "开启副号失败。", Toast.LENGTH_SHORT).show();
													        	Intent intent = new Intent(mContext,DualmodephoneActivity.class);
																intent.putExtra("fromnumber",fromnumber);
																fromnumber=null;
																startActivity(intent);
																finish();
																super.onFailure(error, errorResponse);
													    	}
													        });
												
												}else{
													// Not first use: only the progress dialog is closed
													// and the next screen is chosen from what, as above.
													if(progressDialogUtil!=null){
									    	    		progressDialogUtil.dismissProgressDialog();
									    			}
												
													getSubPhoneState();
													if(what.equals("0")){
														Intent intent = new Intent(mContext,DualmodephoneActivity.class);
														intent.putExtra("fromnumber",fromnumber);
														fromnumber=null;
														startActivity(intent);
					    												finish();
														}else {
																what="0";//首页标记		 	
															 	Intent intent = new Intent(mContext,MoreActivity.class);
															 	startActivity(intent);
															 	finish();
														}	
												}
												
											}else{
												
												// getString throws JSONException when msg is
												// missing, which skips the login below and lands in
												// the catch.
												jsobject.getString("msg");
											
												
												// No sub number came back: rtype 2 makes MyHandler3
												// open the next screen once subPhoneLogin answers
												// successfully.
												if(NetworkHttpManager.isNetworkAvailable(RegisterActivity.this)){
													rtype=2;
													progressDialogUtil.showProgressDialog("正在确认副号开通情况，请稍后...");
													subPhoneLoginThread m = new subPhoneLoginThread();
											        new Thread(m).start();
												}else{
													Toast.makeText(mContext, "没有网络连接，请检查网络设置。", Toast.LENGTH_SHORT).show();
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
										org.json.JSONObject errorResponse) {
									Log.i("gsfailue",errorResponse+" ");
									super.onFailure(e, errorResponse);
								}

							});
					
					// type is reset here, before the asynchronous getSubPhone reply arrives; that
					// reply does not read type.
					type=0;
					
				}
			}else{
				// A failed code request re-enables the code button at once, because the countdown
				// was never started.
				if(type==1){
					BtnAuthNor();
					Toast.makeText(RegisterActivity.this, "验证码获取失败，请重试。", Toast.LENGTH_SHORT).show();
					type=0;
				}else if(type==2){
					type=0;
					Toast.makeText(RegisterActivity.this, "验证码或手机号码无效，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
				
		}
      
    }	
	
	/**
	 * Handed to ProgressDialogUtil in findView; every progress dialog on this screen goes through
	 * that helper.
	 */
	private ProgressDialog mReadingProgress;
	private ProgressDialogUtil progressDialogUtil;
	  private String subphone;
	/**
	 * 0 = no request pending, 1 = smsshare in flight, 2 = getfh in flight; written on worker
	 * threads and read by MyHandler.
	 */
	private int type=0;//判断请求的类型；
	/**
	 * Loaded by getLocalNumber in onCreate (" " when nothing is saved) and replaced with the
	 * verified number in MyHandler.
	 */
	private String localNumber="";
	private String subPhone ="";
	/**
	 * Taken from the intent's "what" extra in findView; "0" means go back to
	 * DualmodephoneActivity, anything else MoreActivity.
	 */
	private String what = "0";
	/**
	 * Set to 1 or 2 just before subPhoneLoginThread starts; MyHandler3 navigates only when it is 2
	 * and then sets it back to 1.
	 */
	private int rtype = 1;//为2时，副号登录确认成功后跳转页面；
	/**
	 * Read from the launching intent and forwarded once to the next activity, then set to null.
	 */
	private String fromnumber=null;

	private final BaseHandler contextHandler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	public void getDataFromOtherActivity() {
	}

	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		 
		 getLocalNumber();
	        findView();
			initUi();
			initListener();
			
			
			
			// Sends the registration report through myThread2 when the stored number counts as
			// empty for StringUtils.isEmpty.
			if(localNumber!=null&&StringUtils.isEmpty(localNumber)){
				 myThread2 m = new myThread2();
	 	        new Thread(m).start();
			}
			
			Intent intent = getIntent();
			if(intent!=null){
				 fromnumber = intent.getStringExtra("fromnumber");
				
			}
	        
	        // Paired with unregisterReceiver in onDestroy.
	        registerBoradcastReceiver();
	}
	
	
	/**
	 * Besides binding views, this sets mContext, what, both handlers and progressDialogUtil, so it
	 * must run before any click or worker thread uses them.
	 */
	private void findView() {
		
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Back always returns to DualmodephoneActivity, passing fromnumber and then
				// clearing it.
				Intent intent = new Intent(RegisterActivity.this,DualmodephoneActivity.class);
				intent.putExtra("fromnumber",fromnumber);
				  fromnumber=null;
				startActivity(intent);
				finish();
			}
		});
		
		
		myHandler3 = new MyHandler3();
		Intent intent = getIntent();
		
		if(intent!=null){
			
			Bundle b = intent.getExtras();
			// containsKey keeps the default "0" when the extra is absent.
			if(b!=null&&b.containsKey("what")){
				what = b.getString("what");
			}
			
		}
		
		 mContext = this;
        myHandler = new MyHandler();
        progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);
        
        getfh=(Button)findViewById(R.id.gfh);
        getfh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces are stripped first, so "138 0013 8000" becomes 11 characters and passes;
				// only the length is checked, not that the characters are digits.
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
				String authCode = edit_auth_code.getText().toString().replaceAll(" ", "");
				if(!NetworkHttpManager.isNetworkAvailable(RegisterActivity.this)){
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtils.isEmpty(authCode)){
					Toast.makeText(mContext, "验证码不可为空。", Toast.LENGTH_SHORT).show();
				}else if(phoenNum==null || phoenNum.length()!=11){
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}else if(!NetworkHttpManager.isNetworkAvailable(RegisterActivity.this)){
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}else if(StringUtils.isEmpty(authCode)){
					
				}else{
					// The dialog shown here is closed by getfh on both success and failure.
					progressDialogUtil.showProgressDialog("正在获取副号，请稍后...");
					getfhThread m = new getfhThread();
			        new Thread(m).start();
				}
				
			}
		});
        
      	edit_userName = (EditText) findViewById(R.id.edit_userName);
		edit_auth_code = (EditText) findViewById(R.id.edit_auth_code);
		btn_auth = (Button) findViewById(R.id.btn_auth);
		btn_auth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same network and 11-character checks as the submit button.
				String phoenNum = edit_userName.getText().toString().replaceAll(" ", "");
		
				if(!NetworkHttpManager.isNetworkAvailable(RegisterActivity.this)){
					Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT).show();
				}else if(phoenNum==null || phoenNum.length()!=11){
					Toast.makeText(mContext, "请输入有效的手机号码。", Toast.LENGTH_SHORT).show();
				}else{
				
					//获取验证码；
					progressDialogUtil.showProgressDialog("正在获取验证码，请稍后...");
					//设置按钮不可操作；
					BtnAuthDisenable(60);
					
					// The button is disabled at 60 before the thread starts, which blocks repeat
					// taps while the request runs; MyHandler either starts the countdown or
					// re-enables it.
					myThread m = new myThread();
			        new Thread(m).start();
					
				}
				
				
			}
		});
		
		
		btn_reg_user_del = (ImageButton) findViewById(R.id.btn_reg_user_del);
		btn_reg_user_del.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				edit_userName.setText("");
			}
		});
		
		btn_auth_code_del = (ImageButton) findViewById(R.id.btn_auth_code_del);
		btn_auth_code_del.setOnClickListener(new View.OnClickListener() {
			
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

	/**
	 * Each clear button is shown only while its field holds non-blank text after trimming, and
	 * hidden otherwise.
	 */
	private void initListener() {
		
		edit_auth_code.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String string = s.toString().trim();
				if (string != null && string.length() > 0) {
					btn_auth_code_del.setVisibility(View.VISIBLE);
				}else {
					btn_auth_code_del.setVisibility(View.GONE);
				}
			}
			
		});
		
		
		edit_userName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String string = s.toString().trim();
				if (string != null && string.length() > 0) {
					btn_reg_user_del.setVisibility(View.VISIBLE);
				}else {
					btn_reg_user_del.setVisibility(View.GONE);
				}
			}
			
		});
	}

	private void initUi() {
	
		// Puts the code button into its enabled default state at start-up.
		BtnAuthNor();
	}
	
	/**
	 * Each step shows one second less and schedules the next tick; AuthTiming posts 60, so ticks
	 * show 59, 58 … 1, and at 0 the button is reset instead of rescheduled, about 60 seconds in
	 * all.
	 */
	private void timing(int time) {
		time--;
		BtnAuthDisenable(time);
		
		if (time == 0) {
			BtnAuthNor();
		}else {
			Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
			message.arg1 = time;
			handler.sendMessageDelayed(message, 1000);
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so the countdown ticks run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDEL_SEND_AUTH_TIMEING:
				timing(msg.arg1);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Listens for the "auth_code" action so a code delivered by broadcast fills the code field
	 * without typing.
	 */
	public void registerBoradcastReceiver(){  

	     IntentFilter myIntentFilter = new IntentFilter();  

	     myIntentFilter.addAction("auth_code");  

	     //注册广播   

	     registerReceiver(mBroadcastReceiver, myIntentFilter);  

	  } 
	
	/**
	 * Copies the "authcode" extra straight into the code field; the user still has to press
	 * submit.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){   

		 public void onReceive(Context context, Intent intent) {  

		    //从intent中获取到传进来的值   

		    if (intent.getAction().equals("auth_code") && intent != null) { 
		    	String authcode = intent.getStringExtra("authcode");
		    	edit_auth_code.setText(authcode);
		    	Log.i("authcode","--------");
		    }

		 }

		};  
	
	
	/**
	 * Writes to the same "localNumber" file and key that getLocalNumber reads at start-up.
	 */
	private void saveLocalNumber(String localNumber) {
		SharedPreferences numberPrefs = mContext.getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		// 获得 localNumber.xml 对应的 Editor
		SharedPreferences.Editor numberEditor = numberPrefs.edit();
		// 存入数据
		numberEditor.putString("localNumber", localNumber);
		// 提交修改
		numberEditor.commit();
		
	}
	//判断是否是第一次使用；
	private boolean isFirstUse() {
		// Returns true when the flag has never been stored, so a fresh install counts as first use
		// until saveState(false) runs.
		Boolean isFirstUse = true;
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		
		isFirstUse = isFirst.getBoolean("isFirstUse", true);
		return isFirstUse;
	}
	//保存是否第一次使用；
	private void saveState(Boolean isFirstUse) {

		// Written only with false in the shown code, after the first-use branch in MyHandler.
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		// 获得 isFirst.xml 对应的 Editor
		SharedPreferences.Editor isFirstEditor = isFirst.edit();
		

		// 存入数据

		isFirstEditor.putBoolean("isFirstUse", isFirstUse);

		// 提交修改

		isFirstEditor.commit();
		
	}
	
	/**
	 * Both buttons finish this activity; the positive one first opens a web page through an
	 * ACTION_VIEW intent.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //把<b>、<i>之类的转换成它所表示的格式
	  Spanned s = Html.fromHtml("您尚未办理副号业务,请登录福建电信掌上营业厅办理副号业务，您也可到福建省内各电信营业厅办理");
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("掌厅办理", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent();
				
				intent.setAction("android.intent.action.VIEW");
				
				Uri content_url = Uri.parse("http://wapfj.189.cn/service/queryViceNumInfo.shtml");
				
				intent.setData(content_url);
				
				startActivity(intent);
				
				dialog.dismiss();
				
				finish();
				
			}
		});
		builder.setNegativeButton("稍后再说",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Starts the countdown one second after the code request succeeds; timing takes over from
	 * there.
	 */
	private void AuthTiming() {
		Message message = handler.obtainMessage(HANDEL_SEND_AUTH_TIMEING);
		message.arg1 = 60;
		handler.sendMessageDelayed(message, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	String id_card="";
	/**
	 * With matches() the whole string must fit one branch: exactly 15 digits, or 17 digits
	 * followed by a digit or X/x (18 characters).
	 */
	private static final String ID_NUMBER_PATTEN = "\\d{15}|\\d{17}([Xx]|[0-9])$";
	@SuppressWarnings("unused")
	private boolean isValidIdNumber(String id_card) {
		Pattern p = Pattern.compile(ID_NUMBER_PATTEN);
		Matcher m = p.matcher(id_card);
		
		return m.matches();
	}
	


	private void BtnAuthNor() {
		btn_auth.setEnabled(true);
		btn_auth.setText("获取验证码");
		btn_auth.setTextColor(getResources().getColor(R.color.auth_code_nor_color));
	}
	
	private void BtnAuthDisenable(int time) {
		btn_auth.setEnabled(false);
		btn_auth.setText("获取验证码("+time+")");
		btn_auth.setTextColor(getResources().getColor(R.color.auth_code_disenable_color));
	}

	/**
	 * Runs on myThread's worker thread and sets type to 1 before posting, so MyHandler knows which
	 * answer it is reading. Any exception, including a timeout or a body without "result" or
	 * "msg", ends in an empty Message that MyHandler treats as a failed request. It always returns
	 * null.
	 */
	public String  smsshare(String account,String timestamp,String verify)
	{
      try
      {
    	     type=1;
    	  
    	  
	        // account and verify are URL-encoded because they come from encryptB64Des; timestamp
	        // is plain digits.
	        String params ="phoneNo="+ URLEncoder.encode(account,"UTF-8") +"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode=v2015";

	        byte[] data = params.getBytes();    

	        final URL url =new URL("http://203.0.113.10:7050/tyfh/tyfh/getCheckCode?");
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reading the response has no timeout of its own
			// here.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",data.length + "");
			conn.setDoOutput(true);
			conn.getOutputStream().write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));    
			String line = null;
			String result = "";
			// Each line is prefixed with a newline; the JSON parser accepts that leading
			// whitespace.
			while ((line = br.readLine()) != null) {  
			result += "\n"+ line;
			}

			Log.i("result2",result+"2?");
		
			//解析json数据；
		
				JSONObject jsonObject = new JSONObject(result);
				// getBoolean and getString throw when a key is missing, sending control to the
				// catch below.
				Boolean success = jsonObject.getBoolean("result");
				//msg是返回信息
				String message = jsonObject.getString("msg");
				if(success){
					  Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		             
		               b.putBoolean("success", success);
		               msg.setData(b);
			   		   myHandler.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}else{
					
					 Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		              
		               b.putBoolean("success", success);
		               msg.setData(b);
			   		   myHandler.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}
				
			br.close();
	
		}catch (Exception e) {
			e.printStackTrace();
			myHandler.sendMessage(new Message());
			progressDialogUtil.dismissProgressDialog();
        }
	    
         return null;

	}

   /**
    * The pattern yields 14 digits of local time to the second; it is used as the timestamp and
    * mixed into every verify value.
    */
   public  String getStringDate() {
    Date currentTime = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    return formatter.format(currentTime);
   }
	/**
	 * Runs on getfhThread and sets type to 2 before posting; the body adds the encoded checkcode
	 * to the fields smsshare sends, and failures reach MyHandler as an empty Message.
	 */
	public String  getfh(String account,String timestamp,String checkcode,String verify)
	{
      try
      {
    	  type=2;
    	  
	        String params ="phoneNo="+ URLEncoder.encode(account,"UTF-8") +"&timestamp="+timestamp+"&checkcode="+URLEncoder.encode(checkcode,"UTF-8")+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode=v2015";

	        byte[] data = params.getBytes();    

	        final URL url =new URL(" http://203.0.113.10:7050/tyfh/tyfh/checkCode?");
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",data.length + "");
			conn.setDoOutput(true);
			conn.getOutputStream().write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));    
			String line = null;
			String result = "";
			while ((line = br.readLine()) != null) {  
			result += "\n"+ line;
			}
			Log.i("result3",result+"2?");
		
			//解析json数据；
		
				JSONObject jsonObject = new JSONObject(result);
				Boolean success = jsonObject.getBoolean("result");
				//msg是返回信息
				String message = jsonObject.getString("msg");
				if(success){
					 
					  Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		             
		               b.putBoolean("success", success);
		               msg.setData(b);
			   		   myHandler.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}else{
					 Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		              
		               b.putBoolean("success", success);
		               msg.setData(b);
			   		   myHandler.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}
				
			br.close();
	
		}catch (Exception e) {
			e.printStackTrace();
			myHandler.sendMessage(new Message());
			progressDialogUtil.dismissProgressDialog();
       }
	    
        return null;

	}
	
	/**
	 * Reloads the bean field from preferences and logs the sub number and its state when a sub
	 * number is stored.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		PhoneBean bean2 = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if(bean!=null&&bean.getSubPhone()!=null&&!"".equals(bean.getSubPhone())){
			if("0".equals(bean.getSubPhoneState())){
				//副号已经开启 
				
			}
			if("1".equals(bean.getSubPhoneState())){
				//副号码未开启 ;
				
			}
		Log.i("resum3",bean2.getSubPhone()+"?"+bean.getSubPhoneState());
		}
	}
	
	/**
	 * Interprets subPhoneLogin results sent by worker threads, reading "success2" rather than
	 * "success"; a missing key counts as failure.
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
			Bundle b = msg.getData();
			Boolean ifCancelSuccess =  b.getBoolean("success2");
			String  message = b.getString("msg");
		    //接收消息 
			if(ifCancelSuccess){
				//调用接口成功；
				if(message!=null){
					// Only rtype 2 (set when getSubPhone found no sub number) navigates: a true
					// isregisted flag opens DualmodephoneActivity, otherwise OneKeyNumberActivity.
					if(rtype==2){
						rtype=1;
					if(getIsRegister()){
						Intent intent = new Intent(RegisterActivity.this,DualmodephoneActivity.class);
						intent.putExtra("fromnumber",fromnumber);
						fromnumber=null;
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(RegisterActivity.this,OneKeyNumberActivity.class);
						intent.putExtra("fromnumber",fromnumber);
						fromnumber=null;
						startActivity(intent);
						finish();
					}
					}
				}else{
					// Reached when the server sent no msg; the confirmation toast is shown before
					// the rtype check.
					Toast.makeText(mContext, "副号开通确认成功。", Toast.LENGTH_SHORT).show();
					if(rtype==2){
						rtype=1;
						if(getIsRegister()){
							Intent intent = new Intent(RegisterActivity.this,DualmodephoneActivity.class);
							intent.putExtra("fromnumber",fromnumber);
							fromnumber=null;
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(RegisterActivity.this,OneKeyNumberActivity.class);
							intent.putExtra("fromnumber",fromnumber);
							fromnumber=null;
							startActivity(intent);
							finish();
						}
						}
				}
			}else{
				// A failure shows the server's msg when present, otherwise a fixed message;
				// nothing navigates.
				if(message!=null){
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();}else{
					Toast.makeText(mContext, "副号开通确认失败。", Toast.LENGTH_SHORT).show();
				}
			}
		
			
		}
      
    }

	
	/**
	 * Reads both fields, encrypts number and code, then calls getfh on this worker thread so the
	 * network call stays off the main thread.
	 */
	class getfhThread implements Runnable { 

	    public void run() { 

	    	try {  
    	        Looper.prepare(); 

		        String time =getStringDate();
		        String phoneNumebr =edit_userName.getText().toString().replaceAll(" ", ""); 
		        String checkCode=edit_auth_code.getText().toString().replaceAll(" ", ""); 
		      
		        String verify="";
		        String encodeNumber="";
		       
				try {
					encodeNumber = DesTool.encryptB64Des(phoneNumebr+"");
					// checkCode is replaced by its encrypted form before verify is built, so
					// verify uses the encoded number, the time and the encoded code, in that
					// order.
					checkCode = DesTool.encryptB64Des(checkCode+"");
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				verify = DesTool.encryptB64Des(encodeNumber+time+checkCode);
		        getfh(encodeNumber,time
		        		,checkCode
		        		,verify);
		    
		 } catch (Exception e) {

				e.printStackTrace(); 

		 }



	    } 

	}
	
	/**
	 * Builds verify from the encoded number and the time, then calls smsshare on this worker
	 * thread.
	 */
	class myThread implements Runnable { 

	    public void run() { 

	    	try {   
		        Looper.prepare(); 
		      
		        String time =getStringDate();
		        String phoneNumebr =edit_userName.getText().toString().replaceAll(" ", ""); 
		        String verify="";
		        String encodeNumber="";
				try {
					encodeNumber = DesTool.encryptB64Des(phoneNumebr+"");
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				verify = DesTool.encryptB64Des(encodeNumber+time);
		     
			       smsshare(encodeNumber,time
			        		,verify);
		    
		 } catch (Exception e) {

				e.printStackTrace(); 

		 }



	    } 

	}
	
	 /**
	  * Sends the registration report: auth is built from the encoded number, "103" and the time,
	  * and the same "103" goes out as appId, so the two must stay in step.
	  */
	 class myThread2 implements Runnable {

		public void run() {
			try {
				String code ="";
			      String encodeNumber="";
			      String time = getStringDate();
				try {
					encodeNumber = DesTool.encryptB64Des(localNumber+"");
					 code =DesTool.encryptB64Des(encodeNumber+"103"+time);
					DesTool.encryptB64Des(encodeNumber + "3" + getStringDate());
				} catch (Exception e) {

					e.printStackTrace();
				}
				
				// The one timestamp serves as both timestamp and openDate; the channel comes from
				// getqudao.
				byGet(encodeNumber, "103", time, code,
						time,getqudao());
				 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 
	 /**
	  * Encodes localNumber and subPhone for subPhoneLogin; verify covers only the encoded main
	  * number and the time.
	  */
	 class subPhoneLoginThread implements Runnable{

		public void run() {
			try {
				
				// Lets code on this worker thread create Handlers or Toasts, which need a Looper.
				Looper.prepare(); 
				String time =getStringDate();
		        String verify="";
		        String encodeNumber="";
		        String encodeSubphone = "";
		        
				try {
					encodeNumber = DesTool.encryptB64Des(localNumber+"");
					encodeSubphone = DesTool.encryptB64Des(subPhone+"");
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				verify = DesTool.encryptB64Des(encodeNumber+time);
					
				subPhoneLogin(encodeNumber, encodeSubphone,time,verify);
				 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	
/**
 * Sends the report as a GET with all values in the query string; the response is only logged, and
 * any error is printed and ignored. It always returns null.
 */
public  String  byGet(String userNo,String appId,String timestamp,String auth,String openDate,String channel)
{
  try
  {
	 

	 URL url =new URL("http://203.0.113.10:7050/tyfh/shareIntf/regReport?userNo="+URLEncoder.encode(userNo,"UTF-8")+"&appId="+appId+"&timestamp="+timestamp+"&auth="+URLEncoder.encode(auth,"UTF-8")+"&openDate="+openDate+"&channel="+channel+"&encode=v2015");

	 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	 //请求在connection.getInputStream()时才真正发到服务器
	   conn.setRequestMethod("GET");
		// Both connect and read are limited to 5 seconds here, unlike the 3-second connect-only
		// limit on the POST requests.
		conn.setReadTimeout(5000);
	   conn.setConnectTimeout(5000);
		
	   conn.connect();
	  
     BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));    
     String line = null;
     String result = "";
     while ((line = br.readLine()) != null) {  
     result += "\n"+ line;
     }
     	Log.i("resultreport",result+"?");
     
		br.close(); 

	}catch (Exception e) {
	e.printStackTrace();
  }
     return null;
}
//副号码激活接口：
public String subPhoneLogin(String phoneNo,String subphone,String timestamp,String verify){
    
	  // Posts the sub-number login and reports to myHandler3 under "success2"; an exception sends
	  // an empty Message, which MyHandler3 treats as a failure with no msg.
	  try
	  {
		

	        String params ="mainPhone="+URLEncoder.encode(phoneNo,"UTF-8") +"&subPhone="+URLEncoder.encode(subphone,"UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify,"UTF-8")+"&encode=v2015";

	        byte[] data = params.getBytes();    

	        final URL url =new URL("http://203.0.113.10:7050/tyfh/crm/subPhoneLogin?");
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",data.length + "");
			conn.setDoOutput(true);
			conn.getOutputStream().write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));    
			String line = null;
			String result = "";
			while ((line = br.readLine()) != null) {  
			result += "\n"+ line;
			}
			
			 
			Log.i("subPhoneLogin",result+"2?");
		
			//解析json数据；
		
				JSONObject jsonObject = new JSONObject(result);
				Boolean success = jsonObject.getBoolean("result");
				//msg是返回信息
				String message = jsonObject.getString("msg");
				if(success){
					 
					  Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		             
		               b.putBoolean("success2", success);
		               msg.setData(b);
			   		   myHandler3.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}else{
					
					 Message msg = new Message();
		               Bundle b = new Bundle();    
		               b.putString("msg", message);
		              
		               b.putBoolean("success2", success);
		               msg.setData(b);
			   		   myHandler3.sendMessage(msg);
			   		   if(progressDialogUtil!=null){
		        	    		progressDialogUtil.dismissProgressDialog();
		  					}     
				}
				
			br.close();
	
		}catch (Exception e) {
			e.printStackTrace();
			myHandler3.sendMessage(new Message());
			progressDialogUtil.dismissProgressDialog();
      }
	    
       return null;
	}
 
  /**
   * Unregisters the receiver registered in onCreate, before the base class tears the activity
   * down.
   */
  @Override
  protected void onDestroy() {
      //注销广播
	  unregisterReceiver(mBroadcastReceiver);
	    super.onDestroy();
	}
  
	//查看报到是否成功：
  private boolean getIsRegister(){
	  // Reads key "isregisted" from file "isregister"; false when never stored.
	  Boolean isRegistered = false;
	  SharedPreferences registerPrefs = getSharedPreferences("isregister", Context.MODE_PRIVATE);
	  isRegistered = registerPrefs.getBoolean("isregisted", false);
	  return isRegistered;
  }
  
  /**
   * Stores the flag under key "isreport" in file "isreport"; MyHandler writes false here when the
   * verified number changes.
   */
  private void saveIsReport(Boolean isReport){
	  SharedPreferences reportPrefs = getSharedPreferences("isreport", Context.MODE_PRIVATE);
		// 获得 isreport.xml 对应的 Editor
	  SharedPreferences.Editor reportEditor = reportPrefs.edit();
		// 存入数据

	  reportEditor.putBoolean("isreport", isReport);

		// 提交修改

	  reportEditor.commit();
  }
  
  /**
   * Falls back to a single space, not "", when no number was saved, and mirrors the value into
   * Constant.localNumber.
   */
  private void getLocalNumber(){
	  SharedPreferences numberPrefs = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
	 localNumber = numberPrefs.getString("localNumber", " ");
	 Constant.localNumber =  localNumber;
  }
  
  /**
   * Reads the UMENG_CHANNEL meta-data entry from the application's manifest; the value becomes the
   * report's channel parameter.
   */
  private String getqudao(){
	   ApplicationInfo appInfo = null;
	   String channel = null;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(getPackageName(),
			        PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		channel=appInfo.metaData.getString("UMENG_CHANNEL");
		return channel;
	  }
	  
}

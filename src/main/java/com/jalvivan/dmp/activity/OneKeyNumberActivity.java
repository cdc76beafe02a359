/*
 * Shows the screen for claiming a new secondary number, and only lets the user go ahead when the
 * server reports remaining change attempts. onCreate reads the stored main number and shows a
 * progress dialog. It then starts a worker thread that encodes the number and a timestamp with
 * DesTool and POSTs them to the remainTimes service. The parsed reply goes into count, and a
 * message to UpdateHandle on the main thread dismisses the progress dialog and opens the purchase
 * dialog when no attempts remain. Every click handler reads count, which the worker writes, so a
 * click made before the reply arrives is treated as zero attempts.
 */
package com.jalvivan.dmp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 点击立即领号界面
 * 
 */
public class OneKeyNumberActivity extends AbsCommonActivity {	
	private TextView zzxh;
	private Button yjlh,back;
	private Dialog dialog;
	private Context mContext;
	private ProgressDialog mReadingProgress;
	private ProgressDialogUtil progressDialogUtil;
	private ProgressDialogUtil progressDialogUtil1;
	private UpdateHandle updateHandle;
	private String fromnumber = null;
	private String localNumber = "";
	private String nsubphone = "";
	private String subPhone = "";
	/**
	 * Remaining change attempts. It starts at 0, so any value of 0 or less, including the state
	 * before or after a failed request, routes clicks to the purchase dialog.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekeynumber);
		// Must run before the worker starts, because rtThread encodes localNumber.
		getLocalNumber();
		// Created here on the main thread, so the handler is bound to the main Looper. It must
		// exist before the worker runs, because remaintimes sends to it.
		updateHandle = new UpdateHandle();
		progressDialogUtil1 = new ProgressDialogUtil(mReadingProgress, OneKeyNumberActivity.this);
		progressDialogUtil1.showProgressDialog("正在获取数据，请稍候...");
		rtThread thread = new rtThread();
		new Thread(thread).start();
		// The handler's message is processed only after onCreate returns, so the dialog built here
		// is set before UpdateHandle can call dialog.show().
		inintViews();
		JalvivanApplication.getInstance().addActivity(this);
	}

	private void inintViews() {
		mContext = this;
		dialog = new Dialog(mContext,R.style.buy_count);
		View view = LayoutInflater.from(mContext).inflate(R.layout.buy_count_dialog, null);
		dialog.setContentView(view);
		TextView tvContent = (TextView)view.findViewById(R.id.buy_count_content);
		tvContent.setText("您的换号次数为0次，马上购买换号次数才能申请新的副号。");
		TextView sure = (TextView)view.findViewById(R.id.buy_count_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(OneKeyNumberActivity.this,BuyCountActivity.class);
				intent.putExtra("localNumber", localNumber);
				startActivity(intent);
			}
		});
		// fromnumber may stay null; it is only passed along to the next screen.
		Intent intent = getIntent();
		if (intent != null)
		{
			fromnumber = intent.getStringExtra("fromnumber");
		}
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress,mContext);
		zzxh = (TextView)findViewById(R.id.zzxh);
		zzxh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (count <= 0)
				{
					dialog.show();
				}else{
					Intent intent = new Intent(OneKeyNumberActivity.this, SelectNumActivity.class);
					intent.putExtra("fromnumber", fromnumber);
					// Cleared after it is copied into the intent, so this instance does not
					// forward it again.
					fromnumber = null;
					startActivity(intent);
					finish();
				}
			}
		});
		yjlh = (Button)findViewById(R.id.yjlh);
		yjlh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (count <= 0)
				{
					dialog.show();
				}else{
				// Attempts remain here; the network check decides whether the claim is submitted
				// or only a toast is shown.
				if(NetworkHttpManager.isNetworkAvailable(OneKeyNumberActivity.this)){
					Toast.makeText(mContext, "请求已提交！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(OneKeyNumberActivity.this, DualmodephoneActivity.class);
					saveBoolConfig("yjlh", true);
					startActivity(intent);
					// Runs after the new activity is started but before finish, so the placeholder
					// sub-phone is stored before this screen closes.
					savePhone();
					finish();
				}else{
					Toast.makeText(mContext, "您的网络未连接。", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OneKeyNumberActivity.this,DualmodephoneActivity.class);
				intent.putExtra("fromnumber", fromnumber);
				intent.putExtra("from", "OneKeyNumberActivity");
				fromnumber = null;
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void updateViews(int asyncUpdateType, int result) {
		
	}

	@Override
	public void reData() {
		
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
	
	private void getLocalNumber()
	{
		// Falls back to the current value ("" initially) when no number is stored. The result is
		// mirrored into Constant.localNumber for other code.
		SharedPreferences numberPrefs = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		localNumber = numberPrefs.getString("localNumber", localNumber);
		Constant.localNumber = localNumber;
	}
	
	/**
	 * Fourteen digits from year down to seconds, using the device's default time zone. It is sent
	 * as the request timestamp and also salts the verify value.
	 */
	public String getStringDate() {
        Date currentTime = new Date();  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
        return formatter.format(currentTime);  
    }

	private void saveState(Boolean isFirstUse) {
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		SharedPreferences.Editor isFirstEditor = isFirst.edit();
		isFirstEditor.putBoolean("isFirstUse", isFirstUse);
		isFirstEditor.commit();

	}
	/**
	 * 首次使用软存
	 */
	private void savePhone() {
		// Stores the main number with the status text "正在开通中" as its sub-phone and marks first use
		// through PrefManager.
		PhoneBean bean = new PhoneBean();
		bean.setMainPhone(localNumber);
		bean.setSubPhone("正在开通中");
		PrefManager.getInstance().savePhoneInfo(mContext, bean);
		PrefManager.getInstance().saveFirstUse(mContext);
	}

	private void saveIsRegister(Boolean Register) {
		SharedPreferences isRegister = getSharedPreferences("isregister", Context.MODE_PRIVATE);
		SharedPreferences.Editor isRegisterEditor = isRegister.edit();
		isRegisterEditor.putBoolean("isregisted", Register);
		isRegisterEditor.commit();
	}
	
	/**
	 * Always returns null. The real result is delivered as a side effect: count is set and a
	 * what=1 message goes to UpdateHandle.
	 */
	public String remaintimes(String phoneNo,String timestamp,String verify){

		try{

			// Only phone and verify are URL-encoded, because DES/Base64 output can contain '+',
			// '/' and '='. The timestamp is plain digits.
			String params = "mainPhone="+URLEncoder.encode(phoneNo, "UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify, "UTF-8")+"&encode=v2015";

			byte[] data = params.getBytes();
			
			URL url = new URL("http://203.0.113.39:7050/tyfh/crm/remainTimes?");
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			// Only the connect phase is limited to 3 s; reading the response has no timeout set
			// here.
			conn.setConnectTimeout(3000);
			
			conn.setRequestMethod("POST"); 
			
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
			
			conn.setRequestProperty("Content-Length", String.valueOf(data.length)); 
			
			conn.setDoOutput(true); 
			
			OutputStream outStream = conn.getOutputStream();
			
			outStream.write(data);
			
			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			String line=null;
			String result="";
			while((line=br.readLine())!=null){
				// Each line is prefixed with a newline, so result begins with "\n". JSONObject
				// skips leading whitespace when parsing.
				result+="\n"+line;
			}
			Log.i("remaintimes", result+"2?");
			JSONObject jobject = new JSONObject(result);
			// Throws if the key is missing or not numeric. The catch then dismisses the progress
			// dialog without sending a message, so count stays unchanged and the purchase dialog
			// is not shown automatically.
			int remainTimes = jobject.getInt("remainTimes");
			// Written before the message is sent, so handleMessage reads the new value.
			count = remainTimes;
			Message msg=new Message();
			msg.what=1;
			updateHandle.sendMessage(msg);
			Log.i("remaintimes", remainTimes+"?");
			br.close();
		}catch(Exception e){
			e.printStackTrace();
			progressDialogUtil1.dismissProgressDialog();
		}
		return null;
	}
	
	class UpdateHandle extends Handler{
		public UpdateHandle() {
		}

		public UpdateHandle(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			// Only what=1, the success signal from remaintimes, is acted on.
			if (what==1) {
				if (progressDialogUtil1 != null) {
					progressDialogUtil1.dismissProgressDialog();
				}
				if (count <= 0)
				{
					dialog.show();
				}
			}
			super.handleMessage(msg);
		}

	}
	
	class rtThread implements Runnable{
		@Override
		public void run(){
			try{
				Looper.prepare();
				String time=getStringDate();
				String encodeNumber="";
				try {
					// If encryption fails, encodeNumber stays "" and the request still goes out
					// with an empty phone.
					encodeNumber=DesTool.encryptB64Des(localNumber+"");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// verify is the Base64 DES of the encoded number followed by the timestamp. If
				// this throws, the outer catch skips the request entirely.
				String verify=com.jalvivan.dmp.utils.DesTool.encryptB64Des(encodeNumber+time);
				remaintimes(encodeNumber, time, verify);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}

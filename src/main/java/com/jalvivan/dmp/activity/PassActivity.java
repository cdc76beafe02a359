/*
 * Lets the user request a sub-number for a main phone number. On create it reads the stored local
 * number, registers with JalvivanApplication, and starts DualmodeThread with a null number to
 * prefill the main-number field. The get button starts DualmodeThread with the typed number.
 * contextHandler treats what 0 as the sub-number reply and what 1 as stored phone info. A reply
 * with code "1" shows the sub-number and schedules DualmodephoneActivity, but only if the
 * local-number check passes. The pass button opens DualmodephoneActivity straight away.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.utils.Constant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 获取副号
 */
public class PassActivity extends Activity {

	private static final String tag = "GetSubPhoneActivity";
	private TextView subphone;
	private TextView etSubPhone;
	private EditText etMainPhone;
	/**
	 * A new dialog is created on every get request and is dismissed when the what 0 reply arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Empty when preferences hold no "localNumber", because getLocalNumber falls back to "".
	 */
	private String localNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass);
		initView();
		getLocalNumber();
		JalvivanApplication.getInstance().addActivity(this);
		// This must come after initView, because the what 1 reply writes into etMainPhone.
		getPhoneInfoFromPref();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		/**
		 * 获取副号
		 */
		Button getSubPhoneBtn = (Button) findViewById(R.id.btn_get_sub_phone);
		getSubPhoneBtn.setOnClickListener(getSubPhoneListener);
		
		/**
		 * pass
		 */
		Button pass = (Button) findViewById(R.id.pass);
		pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PassActivity.this, DualmodephoneActivity.class);
				Bundle b = new Bundle();
				// This path sends type "1"; the success path in contextHandler opens the same
				// activity with no extras.
				b.putString("type", "1");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		etMainPhone = (EditText)findViewById(R.id.et_main_phone);
		subphone=(TextView)findViewById(R.id.sub_phone);
		etSubPhone=(TextView)findViewById(R.id.et_sub_phone);
		
	}
	
	/** 获取副号按钮监听器 */
	private View.OnClickListener getSubPhoneListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (NetworkHttpManager.isNetworkAvailable(PassActivity.this)) {
				progressDialog = ProgressDialog.show(PassActivity.this, "",
						"服务申请中, 请您稍后");
				// The dialog is cancelable, so the user can close it while the thread keeps
				// running; the reply still calls dismiss.
				progressDialog.setCancelable(true);
				String mainPhone = etMainPhone.getText().toString();
				// The number is read at click time, and the request's result comes back to
				// contextHandler.
				DualmodeThread thread = new DualmodeThread(contextHandler, PassActivity.this, 0, mainPhone);
				thread.start();
			} else {
				new AlertDialog.Builder(PassActivity.this)
						.setTitle("提示")
						.setMessage("没有网络连接，请检查网络设置。")
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
										// After opening wireless settings, this closes every
										// activity registered with JalvivanApplication, not just this
										// one.
										PassActivity.this.finish();
										JalvivanApplication.getInstance().exit();
									}
								}).show();
			}
			
		}
	};
	
	/**
	 * Both message kinds carry their parcelable under the key "rst": a WSResponse for what 0 and a
	 * PhoneBean for what 1.
	 */
	private final BaseHandler contextHandler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 获取副号回调 */
			case 0:
				progressDialog.dismiss();
				WSResponse rst = (WSResponse)msg.getData().getParcelable("rst");
				// Any result code other than "1" shows the failure toast.
				if ("1".equals(rst.getRstCode())) {
					// A request is accepted when the typed number equals the stored local number,
					// or when it differs but the local number starts with "0". With an empty local
					// number, only an empty entry passes, because "" does not start with "0".
					if(localNumber.equals(etMainPhone.getText().toString())){
						//将副号显示在副号码框中
						subphone.setVisibility(View.VISIBLE);
						etSubPhone.setVisibility(View.VISIBLE);
						etSubPhone.setText(rst.getData());
						// The task runs on a one-thread scheduler: the first run is one second
						// after scheduling, and the period is so long that it runs only once.
						ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);  
						timer.scheduleAtFixedRate(new Runnable() {  
					         @Override  
					         public void run() {
					             Intent intent = new Intent(PassActivity.this,DualmodephoneActivity.class);
					        	 startActivity(intent);
					         }  
					     }, 1, 1000000000000000000L, TimeUnit.SECONDS);
					}else if(!localNumber.equals(etMainPhone.getText().toString()) && localNumber.startsWith("0")){
						//将副号显示在副号码框中
						subphone.setVisibility(View.VISIBLE);
						etSubPhone.setVisibility(View.VISIBLE);
						etSubPhone.setText(rst.getData());
						ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
						timer.scheduleAtFixedRate(new Runnable() {  
					         @Override  
					         public void run() {
					             Intent intent = new Intent(PassActivity.this,DualmodephoneActivity.class);
					        	 startActivity(intent);
					        	 }  
					     }, 1, 1000000000000000000L, TimeUnit.SECONDS);
					}else{
						// Reached when the code is "1" but neither local-number check passed.
						Toast.makeText(PassActivity.this, "抱歉，该主号码并非本机号码！", Toast.LENGTH_LONG).show();
					}
				}else{
						Toast.makeText(PassActivity.this, "获取失败，目前支持福建天翼用户受理该业务，请您到福建省内任一电信营业厅咨询受理副号业务，谢谢！", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				// Fills the main-number field with the value DualmodeThread loaded.
				PhoneBean bean = (PhoneBean)msg.getData().getParcelable("rst");
				etMainPhone.setText(bean.getMainPhone());
				break;
			}

		}
	};
	
	/**
	 * 从文件中加载号码信息
	 */
	private void getPhoneInfoFromPref() {
		// The null number together with mode 1 asks the thread for stored phone info rather than a
		// server lookup.
		DualmodeThread thread = new DualmodeThread(contextHandler, PassActivity.this, 1, null);
		thread.start();
	}
	
	/*
	 * 获取本机号码
	 */
	private void getLocalNumber() {
		final SharedPreferences preferences = getSharedPreferences("localNumber", Activity.MODE_PRIVATE);
		localNumber = preferences.getString("localNumber", "");
		// This publishes the same global that OpinionMain sets, but with "" as the fallback
		// instead of a single space.
		Constant.localNumber=localNumber;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this); // umeng_统计页面调用
		// cn.welravia.android.usragent.UsrActionAgent bi行为采集
		cn.welravia.android.usragent.UsrActionAgent.onPause(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this); // umeng_统计页面调用
		// cn.welravia.android.usragent.UsrActionAgent bi行为采集
		cn.welravia.android.usragent.UsrActionAgent.onResume(this);
	}
	
}

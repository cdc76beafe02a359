/*
 * Shows one stored SMS record passed in the intent and deletes it from the sendsms table after the
 * user confirms. The sender label depends on the record's type code. The class also carries a
 * sub-phone lookup: getPhoneInfoFromPref starts a DualmodeThread, whose result returns through
 * contextHandler. When a non-empty sub-phone comes back, that handler opens DualmodephoneActivity
 * two seconds later. getSmsPhone stores the IMSI, sends it by SMS to the configured service number
 * and starts a GetSmsPhoneTask.
 */
package com.jalvivan.dmp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.SmsBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.service.Constant;
import com.jalvivan.dmp.task.AsyncUpdateType;
import com.jalvivan.dmp.task.GetSmsPhoneTask;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.utils.SIMCardInfo;
import com.jalvivan.dmp.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 查看发送短信详情
 * 
 */
public class OneSmsActivity extends AbsCommonActivity {
	SIMCardInfo siminfo = null;
	private EditText content;
	private Context mContext;
	private Button back, del;
	private TextView name;
	private SmsBean sms;
	private DBHelper helper;
	private SQLiteDatabase db;
	private boolean isFirstUse2;
	private ProgressDialog mpDialog;
	private GetSmsPhoneTask smsTask;
	private LinearLayout ll, l_back;
	private PhoneBean bean;
	private String localNumber;
	/**
	 * Bound to this activity and run on the thread that built it. It handles only
	 * OperType_Phone_FromPref, which carries a PhoneBean under "rst".
	 */
	private final BaseHandler contextHandler = new BaseHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DualmodeThread.OperType_Phone_FromPref:
				Bundle data = msg.getData();
				final PhoneBean rst = (PhoneBean) data.getParcelable("rst");
				// A null or empty sub-phone means nothing is stored yet, so no navigation is
				// scheduled.
				if (rst.getSubPhone() != null
						&& !"".equals(rst.getSubPhone())) {
					ScheduledExecutorService timer = Executors
							.newScheduledThreadPool(1);
					// 两秒后启动，周期极长，实际只执行一次
					timer.scheduleAtFixedRate(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(OneSmsActivity.this,
									DualmodephoneActivity.class);
							Bundle b = new Bundle();
							// The sub-phone is handed over under the key "subphone".
							b.putString("subphone", rst.getSubPhone());
							intent.putExtras(b);
							startActivity(intent);
						}
					}, 2, 1000000000000000000L, TimeUnit.SECONDS);
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onesms);
		ininView();
		JalvivanApplication.getInstance().addActivity(this);
	}

	/**
	 * Requires the launching intent to carry a SmsBean under "sms". sms is dereferenced below
	 * without a null check.
	 */
	private void ininView() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null && b.containsKey("sms")) {
				sms = (SmsBean) b.getSerializable("sms");
			}
		}

		mContext = this;
		
		content = (EditText) findViewById(R.id.sms_Content);
		content.setText(sms.getContent());
		// Puts the cursor after the last character of the message.
		content.setSelection(sms.getContent().length());

		name = (TextView) findViewById(R.id.name);
		// Types 2 and 3 show "我" and type 4 shows the contact name. Any other type keeps the
		// layout's default text.
		if (sms.getType() == 2 || sms.getType() == 3) {
			name.setText("我");
		} else if (sms.getType() == 4) {
			name.setText(sms.getName());
		}

		helper = new DBHelper(mContext);
		// The writable database is opened once and kept in db for the delete in dialog().
		db = helper.getWritableDatabase();

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		del = (Button) findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();
			}
		});

		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	// 是否是首次使用
	private boolean isFirstUse() {
		SharedPreferences isActive = getSharedPreferences("isFirst", MODE_PRIVATE);
		// The key is "isChecked2", and it defaults to true when the preference was never written.
		isFirstUse2 = isActive.getBoolean("isChecked2", true);
		return isFirstUse2;
	}

	// 检测网络
	public void netWork() {
		// Acts only when no network is available. "否" exits the app. "是" starts the pref lookup,
		// opens wireless settings, then finishes and exits.
		if (!NetworkHttpManager.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("没有网络连接，请检查网络设置。")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击取消，退出当前应用程序
									dialog.dismiss();
									JalvivanApplication.getInstance().exit();
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									getPhoneInfoFromPref();
									startActivity(new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									finish();
									JalvivanApplication.getInstance().exit();
								}
							}).show();
		}
	}

	private void progress() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在获取副号,请稍等...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	/**
	 * Each run builds a new GetSmsPhoneTask instead of reusing smsTask.
	 */
	class GetPhone extends TimerTask {
		@Override
		public void run() {
			smsTask = new GetSmsPhoneTask(OneSmsActivity.this,
					OneSmsActivity.this, AsyncUpdateType.GET_SMS_PHONE_TASK);
			smsTask.execute();
		}
	}

	// 获取需要发送的短信内容
	private void getSmsPhone() {

		String imsi = Constant.getImisi(OneSmsActivity.this);

		// The IMSI is stored in config and in the static Constant.imis, and the saved phone number
		// is cleared before the request.
		saveConfig("cn.welravia.hyy.imsi", imsi);
		com.jalvivan.dmp.service.Constant.imis = imsi;
		saveConfig("cn.welravia.mnn.phonenum", "");

		// The SMS body is the sms_content resource formatted with "1" and the IMSI. It is sent to
		// the number in the call_num resource.
		String sms_content = getString(R.string.sms_content, "1", imsi);

		Tools.sendMsg(getString(R.string.call_num), sms_content);

		smsTask = new GetSmsPhoneTask(OneSmsActivity.this,
				OneSmsActivity.this, AsyncUpdateType.GET_SMS_PHONE_TASK);
		smsTask.execute();
	}

	// 从Pref获取本地存储的数据
	private void getPhoneInfoFromPref() {
		// Runs off the main thread and posts its PhoneBean back to contextHandler.
		DualmodeThread thread = new DualmodeThread(contextHandler,
				OneSmsActivity.this, DualmodeThread.OperType_Phone_FromPref, null);
		thread.start();
	}

	@Override
	public void updateViews(int asyncUpdateType, int result) {
	}

	// 提示
	protected void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(OneSmsActivity.this);
		Spanned s = Html.fromHtml("您确定删除所选的短信记录吗?");
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Deletes by the record's id, bound as a parameter, then closes the screen.
				db.execSQL("delete from sendsms where id=?",
						new Object[] { sms.getId() });
				finish();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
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
}

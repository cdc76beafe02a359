/*
 * Collects a feedback message, stamps it with device details and a generated serial, and submits
 * it through OpinionTask with tag 12. The task reports back through updateViews. onCreate reads
 * the optional client-type and subphone extras, loads the stored local number and the two parallel
 * opinion-type arrays, then wires the views. setRequestContent fills the outgoing RequestFkEntity
 * and also the shared myEntity, which is written to OpinionDb only after the task reports SUCCESS.
 * A stored feedback count is shown as a badge and reset to "0" when the user opens their feedback
 * list.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.bean.RequestFkEntity;
import com.jalvivan.dmp.database.OpinionDb;
import com.jalvivan.dmp.task.AsyncUpdate;
import com.jalvivan.dmp.task.OpinionTask;
import com.jalvivan.dmp.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpinionMain extends AppActivity implements View.OnClickListener,
		AsyncUpdate {

	private Button btn_sure;
	private EditText content_edt;// 反馈内容

	/**
	 * opinion_key and opinion_value are parallel arrays read at the same OPINION_TYPE index; the
	 * key goes into the request and the value into the local record.
	 */
	private String[] opinion_key;
	private String[] opinion_value;

	/**
	 * One instance is reused for every submission: each setRequestContent call overwrites it, and
	 * updateViews stores whatever the latest call wrote.
	 */
	private OpinionEntity myEntity = new OpinionEntity();

	private OpinionDb opinionDb;// 数据库操作，存储反馈信息

	private OpinionTask opinionTask;

	/**
	 * Never reassigned in this class, so every submission uses index 0 of both type arrays.
	 */
	private int OPINION_TYPE = 0;

	/**
	 * A single space is also the fallback getLocalNumber uses, so the footer always has something
	 * between the labels.
	 */
	public String mainPhone = " ";
	public String subphone = " ";

	private LinearLayout l_back;

	private Button btn_top_index;// 回到首页
	private Button btn_wdfk;// 我的反馈
	private LinearLayout feedback_count_layout;
	private TextView feedback_count_tv;

	/**
	 * Replaced by the CLIENT_TYPE_KEY extra when present, and used as the prefix of every request
	 * serial.
	 */
	private String client_type = "020";// 客户端类型
	public static final String CLIENT_TYPE_KEY = "CLIENT_TYPE_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_main);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey(CLIENT_TYPE_KEY)) {
				client_type = bundle.getString(CLIENT_TYPE_KEY);
			}
			if (bundle != null && bundle.containsKey("subphone")) {
				subphone = bundle.getString("subphone");
			}
		}
		// Runs before any submission so mainPhone is ready for the footer; it also publishes the
		// number to Constant.localNumber.
		getLocalNumber();
		opinion_key = getResources().getStringArray(R.array.opinion_type_key);
		opinion_value = getResources()
				.getStringArray(R.array.opinion_type_value);
		opinionDb = new OpinionDb(this);
		findViews();
		setViews();
		setListeners();
	}

	@Override
	public void findViews() {
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_fk_submit);
		content_edt = (EditText) findViewById(R.id.content_edt);
		btn_top_index = (Button) findViewById(R.id.btn_top_index);
		btn_wdfk = (Button) findViewById(R.id.btn_wdfk);
		feedback_count_layout = (LinearLayout) findViewById(R.id.feedback_count_layout);
		feedback_count_tv = (TextView) findViewById(R.id.feedback_count_tv);

	}

	@Override
	public void setListeners() {
		btn_sure.setOnClickListener(this);
		btn_top_index.setOnClickListener(this);
		btn_wdfk.setOnClickListener(this);
	}

	@Override
	public void setViews() {
		// The badge appears only for a non-null value other than "" or "0"; opening "my feedback"
		// writes "0", so it stays hidden until that value changes again.
		String feedBack_count=getConfigValue("FEED_BACK_COUNT_KEY");
		if(feedBack_count!=null && !feedBack_count.equals("") && !feedBack_count.equals("0")){
			feedback_count_layout.setVisibility(View.VISIBLE);;
			feedback_count_tv.setVisibility(View.VISIBLE);;
			feedback_count_tv.setText(feedBack_count);
		}
	
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_sure)) {
			// 判断内容是否为空
			if (content_edt.getText().toString().trim().equals("")) {
				new AlertDialog.Builder(this).setTitle("提醒")
						.setMessage("请输入您的反馈信息！").setPositiveButton("确定", null)
						.show();

			} else {
				// Tag 12 is the value updateViews checks to recognise this task's result; the
				// second argument is this activity acting as the AsyncUpdate callback.
				opinionTask = new OpinionTask(this, this, 12);
				opinionTask.setShowProgressDialog(true);
				// setRequestContent fills myEntity as a side effect, which is what gets saved if
				// the submission succeeds.
				opinionTask.execute(setRequestContent());
			}

		} else if (v.equals(btn_top_index)) {
			finish();
		} else if (v.equals(btn_wdfk)) {

			if (feedback_count_layout != null) {
				feedback_count_layout.setVisibility(View.INVISIBLE);
				// Writing "0" is what keeps setViews from showing the badge on the next visit.
				saveConfig("FEED_BACK_COUNT_KEY", "0");
			}
			startActivity(new Intent(this, LocalOpinion.class));
		}

	}

	/*
	 * 获取本机号码
	 */
	private void getLocalNumber() {
		final SharedPreferences preferences = getSharedPreferences(
				"localNumber", Activity.MODE_PRIVATE);
		mainPhone = preferences.getString("localNumber", " ");
		Constant.localNumber = mainPhone;
	}

	private RequestFkEntity setRequestContent() {
		// nowDt is the readable submit time, and timespin is the same clock in a 14-digit compact
		// form for the serial; each takes its own new Date().
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDt = sf.format(new Date());
		SimpleDateFormat psf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timespin = psf.format(new Date());

		// With client type "020", the serial is 3 + 14 + 4 = 21 characters: type, then the
		// timestamp, then the random code.
		String req_serial = client_type + timespin + getRadomCode();
		// The footer, with model, OS release, app version and both numbers, comes after two blank
		// lines and is stored locally as part of the content.
		String content = content_edt
				.getText()
				.toString()
				+ "\n\n\n[手机型号：" + Build.MODEL + "]\n"
				+ "[系统版本：" + Build.VERSION.RELEASE + "]\n"
				+ "[软件版本：" + getAppVersionName(this) + "]\n"
				+ "[主号：" + mainPhone + " 副号:" + subphone + "]";
		String opinionStr = opinion_value[OPINION_TYPE];
		RequestFkEntity entity = new RequestFkEntity();
		entity.setREQ_TYPE("0");
		entity.setCLIENT_TYPE(client_type);
		entity.setEXT_FIELD("");
		entity.setOPINION_CONTENT(content);
		entity.setOPINION_TITLE("");
		entity.setOPINION_TYPE(opinion_key[OPINION_TYPE]);
		entity.setSUBMIT_TIME(nowDt);
		entity.setREQ_SERIAL(req_serial);

		myEntity.setAsk_opinion_content(content);
		myEntity.setAsk_req_serial(req_serial);
		myEntity.setAsk_opinion_title("");
		myEntity.setAsk_opinion_date(nowDt);
		myEntity.setAsk_req_type(opinionStr);
		myEntity.setStatu("0");
		return entity;
	}

	private String getAppVersionName(Context context) {
		String versionName = "";
		try {

			PackageManager packageManager = context.getPackageManager();

			// Looks up a fixed package name; any exception is caught, so the method returns ""
			// rather than failing the submission.
			PackageInfo packageInfo = packageManager.getPackageInfo("com.jalvivan.dmp",
					0);
			versionName = packageInfo.versionName;

			// Turns a null or empty versionName into "" so the footer never shows "null".
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void reData() {

	}

	@Override
	public void updateViews(int asyncTag, int result) {
		// Only tag 12 is handled; results with other tags are ignored.
		if (asyncTag == 12) {
			// Any result other than SUCCESS is a failure.
			if (result == AsyncUpdate.SUCCESS) {
				// 将请求数据存数据库
				opinionDb.insertFullOpinion(myEntity);
				content_edt.setText("");
				startActivity(new Intent(this, FeedBackActivity.class));
			} else {
				// 判断网络
				if (NetworkHttpManager.isNetworkAvailable(OpinionMain.this)) {
					Toast.makeText(this, "提交失败,请重新提交!", Toast.LENGTH_LONG).show();
				} else {
					NotNetDialog dialog = new NotNetDialog(OpinionMain.this);
					dialog.show();
				}
			}
		}

	}

	/**
	 * Joins the digits of four Math.random values with the decimal point removed, then keeps the
	 * first four characters. For example, 0.4821… becomes "04821…", which gives "0482".
	 */
	public String getRadomCode() {
		String str = "";
		for (int i = 0; i < 4; i++) {
			str += String.valueOf(Math.random()).replace(".", "");
		}
		if (str.length() > 4) {
			str = str.substring(0, 4);
		}
		return str;
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate before the activity is torn down.
		opinionDb.closeDB();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//umeng_统计页面调用
		
		UsrActionAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// Pairs with the onPause calls so each analytics agent sees matching resume and pause
		// events for this page.
		super.onResume();
		MobclickAgent.onResume(this);//umeng_统计页面调用
		
		UsrActionAgent.onResume(this);
		
	}
	

}

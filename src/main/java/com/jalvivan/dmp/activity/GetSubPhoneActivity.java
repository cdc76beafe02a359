/*
 * Lets the user type a main phone number, request its linked sub-number and see the result.
 * onCreate binds views, loads the stored local number into localNumber and Constant.localNumber,
 * and starts a DualmodeThread in mode 1; the handler's case 1 fills the main-number field from a
 * PhoneBean. The button starts a mode 0 DualmodeThread with the typed number, and the handler's
 * case 0 checks the reply against localNumber before showing the sub-number. The ProgressDialog,
 * mainPhone and localNumber fields are shared between the click listener and the handler.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.utils.Constant;
import com.umeng.analytics.MobclickAgent;

public class GetSubPhoneActivity extends Activity {

	private TextView subphone, etSubPhone;
	private String mainPhone;
	private static final String tag = "GetSubPhoneActivity";

	private EditText etMainPhone;;
	private ProgressDialog progressDialog;
	private String localNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_get_sub_phone);
		initView();
		// getLocalNumber runs at creation, so localNumber is already loaded when a later reply is
		// compared against it.
		getLocalNumber();
		JalvivanApplication.getInstance().addActivity(this);
		getPhoneInfoFromPref();
	}

	private void initView() {

		Button getSubPhoneBtn = (Button) findViewById(R.id.btn_get_sub_phone);
		getSubPhoneBtn.setOnClickListener(getSubPhoneListener);
		Button btn_back = (Button) findViewById(R.id.home);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		etMainPhone = (EditText) findViewById(R.id.et_main_phone);
		subphone = (TextView) findViewById(R.id.sub_phone);
		etSubPhone = (TextView) findViewById(R.id.et_sub_phone);
	}

	private void getPhoneInfoFromPref() {

		// Mode 1 passes no number, unlike the button's mode 0 call, which passes the typed main
		// number.
		DualmodeThread thread = new DualmodeThread(contextHandler, this, 1, null);
		thread.start();

	}

	private View.OnClickListener getSubPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetworkHttpManager.isNetworkAvailable(GetSubPhoneActivity.this)) {
				// The dialog is cancelable, and the handler's case 0 dismisses it when a reply
				// arrives.
				progressDialog = ProgressDialog.show(GetSubPhoneActivity.this, "", "服务申请中, 请您稍后");
				progressDialog.setCancelable(true);

				// mainPhone is kept in a field because the handler's case 0 compares it with
				// localNumber later.
				mainPhone = etMainPhone.getText().toString();
				DualmodeThread thread = new DualmodeThread(contextHandler, GetSubPhoneActivity.this, 0, mainPhone);
				thread.start();

			} else {
				new AlertDialog.Builder(GetSubPhoneActivity.this).setTitle("提示").setMessage("没有网络连接，请检查网络设置。")

				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})

				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing yes opens the wireless settings, finishes this screen and then
						// calls the application's exit().
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						GetSubPhoneActivity.this.finish();
						JalvivanApplication.getInstance().exit();
					}
				}).show();
			}

		}

	};

	/**
	 * Shown when the reply code is not 1; the message holds a link as HTML, and the positive
	 * button opens that same address with a VIEW intent.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Spanned s = Html.fromHtml("请登录福建电信掌上营业厅办理副号业务："
				+ "（<a href=http://wapfj.189.cn/service/queryViceNumInfo.shtml>" + "http://wapfj.189.cn/service/queryViceNumInfo.shtml" + "</a>）"
				+ "，您也可到福建省内各电信营业厅办理");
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

			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	private final BaseHandler contextHandler = new BaseHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					Bundle bundle = null;
					WSResponse rst = null;
					bundle = msg.getData();
					rst = (WSResponse) bundle.getParcelable("rst");
					// Only code 1 counts as a valid main number. Example: localNumber 0123 with
					// typed 555 reaches the third branch and shows the sub-number, because a
					// stored number starting with 0 skips the match check; localNumber 555 with
					// typed 777 reaches the last branch.
					if ("1".equals(rst.getRstCode())) {
						// A null localNumber means nothing was stored under that key in
						// preferences.
						if (localNumber == null) {

							Toast.makeText(GetSubPhoneActivity.this, "抱歉，暂时无法获取到您的主号，请开启网络，退出应用再重试。", Toast.LENGTH_LONG).show();

						} else if (localNumber.equals(mainPhone)) {

							subphone.setVisibility(View.VISIBLE);
							etSubPhone.setVisibility(View.VISIBLE);

							etSubPhone.setText(rst.getData());
							// Marks first use as over once a sub-number is shown.
							saveState(false);
							Toast.makeText(GetSubPhoneActivity.this, "获取副号成功。", Toast.LENGTH_SHORT).show();
						} else if (!localNumber.equals(mainPhone) && localNumber.startsWith("0")) {

							subphone.setVisibility(View.VISIBLE);
							etSubPhone.setVisibility(View.VISIBLE);
							etSubPhone.setText(rst.getData());
							saveState(false);
							Toast.makeText(GetSubPhoneActivity.this, "获取副号成功。", Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(GetSubPhoneActivity.this, "抱歉，该主号码并非本机号码！", Toast.LENGTH_LONG).show();
						}
					} else { // 主号码不合法
						dialog();
					}
					break;

				case 1: // 重用读取的本地数据
					PhoneBean bean = (PhoneBean) msg.getData().getParcelable("rst");

					etMainPhone.setText(bean.getMainPhone());

					break;

			}
		};
	};

	private void getLocalNumber() {
		SharedPreferences numberPrefs = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		// The default is the field's current value, which is null on the first call from onCreate,
		// so a missing key leaves localNumber null.
		localNumber = numberPrefs.getString("localNumber", localNumber);
		// 使用过程中先只获取一次，以后都保存在内存中，不过杀进程就没了，重新获就行
		Constant.localNumber = localNumber;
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

	/**
	 * Writes isFirstUse into the isFirst preferences file; commit writes synchronously.
	 */
	private void saveState(Boolean isFirstUse) {
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		SharedPreferences.Editor isFirstEditor = isFirst.edit();
		isFirstEditor.putBoolean("isFirstUse", isFirstUse);
		isFirstEditor.commit();
	}
}

/*
 * Shows and changes whether the main number's black list or white list is on, and keeps the two
 * mutually exclusive in the UI. Two SlipButtons and two main labels each send an open or close
 * request. Type "1" means the black list and "2" means the white list. Before the reply comes
 * back, the code greys out the opposite list's labels and shows a progress dialog. On any reply or
 * failure it finishes and restarts itself, so getListState redraws everything from the state pair
 * saved in preferences. The two sub labels open BlackPhoneActivity to edit the sub number's lists.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.SlipButton;
import com.jalvivan.dmp.utils.SlipButton.OnChangedListener;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance holds the shared bean and progressDialog that the request callbacks read
 * later, so each open or close must set progressDialog before it posts.
 */
@SuppressWarnings("deprecation")
public class BlackAndWhiteListActivity extends Activity {

	private static final String tag = "BlackAndWhiteListActivity";

	private Context mContext;

	/**
	 * Gives anonymous listeners an explicit outer reference as the Intent context, since inside
	 * them plain this is the listener.
	 */
	private BlackAndWhiteListActivity listActivity = this;

	/**
	 * Built in initView and handed to DualmodeThread by getPhoneInfoFromPref, so that method works
	 * only after initView has run.
	 */
	private BaseHandler contextHandler = null;

	private Button btnBack;

	private TextView tvMainBlackList;

	private TextView tvSubBlackList;

	private TextView tvMainWhiteList;

	private TextView tvSubWhiteList;

	/**
	 * Reloaded from shared preferences by getSubPhoneState and getListState on every create and
	 * resume. openWhiteorBlack and closeWhiteorBlack read the main phone from it. If it is null,
	 * the exception is caught there and the request goes out with empty mainPhone and verify.
	 */
	private PhoneBean bean;

	private LinearLayout l_back;

	/**
	 * Only the Sub_ values are used here: they go to BlackPhoneActivity as the "operType" extra to
	 * pick which sub list it edits.
	 */
	public static final int Main_Black_List = 1;// 开启黑名单
	public static final int Main_White_List = 2;// 开启白名单
	public static final int Sub_Black_List = 3;// 开启副号黑名单
	public static final int Sub_White_List = 4;// 开启副号白名单

	private int oper;
	private SlipButton check;
	private SlipButton check2;
	/**
	 * Replaced on every toggle. The request callbacks dismiss whichever dialog is current when
	 * they run, because they read this field rather than a captured copy.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_black_and_white_list);
		initView();
		getSubPhoneState();
		getListState();
		JalvivanApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running again here redraws the switches after coming back from BlackPhoneActivity or
		// from the self-restart the request callbacks do.
		getSubPhoneState();
		getListState();
		// 友盟启动次数的接口
		MobclickAgent.onResume(this);
		// 移动统计
		UsrActionAgent.onResume(this);
	}

	/**
	 * Shared by both sub labels. A view with any other id would start BlackPhoneActivity with an
	 * empty bundle and no operType.
	 */
	private OnClickListener btnBWListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(listActivity, BlackPhoneActivity.class);
			Bundle bundle = new Bundle();
			switch (v.getId()) {

			case R.id.lo_sub_black_list_setting:
				bundle.putInt("operType", Sub_Black_List);
				break;
			case R.id.lo_sub_white_list_setting:
				bundle.putInt("operType", Sub_White_List);
				break;
			}
			intent.putExtras(bundle);
			listActivity.startActivity(intent);
		}
	};

	/**
	 * 从配置文件中获取手机信息
	 */

	private void getPhoneInfoFromPref() {

		// Starts a background read of the phone from preferences; results go to contextHandler,
		// not back to this method.
		DualmodeThread dualmodeThread = new DualmodeThread(contextHandler, this, DualmodeThread.OperType_Phone_FromPref, null);
		dualmodeThread.start();
	}

	/**
	 * 初始化视图
	 */

	private void initView() {
		mContext = this;
		check = (SlipButton) findViewById(R.id.check);
		// Turning the switch on sends open type "1"; turning it off sends close type "1". Both
		// white labels are greyed out or restored first, so the user can't start the opposite list
		// while the request is pending.
		check.SetOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// Offline, only a toast is shown, and no label changes or request happen.
				if (NetworkHttpManager.isNetworkAvailable(BlackAndWhiteListActivity.this)) {
					
					if (CheckState) {
						tvMainBlackList.setText("黑名单（开启）");
						tvMainWhiteList.setEnabled(false);
						tvMainWhiteList.setTextColor(Color.GRAY);
						tvMainWhiteList.setClickable(false);
						tvSubWhiteList.setEnabled(false);
						tvSubWhiteList.setTextColor(Color.GRAY);
						tvSubWhiteList.setClickable(false);
						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						openWhiteorBlack("1");
					} else {
						tvMainBlackList.setText("黑名单（关闭）");
						tvMainWhiteList.setEnabled(true);
						tvMainWhiteList.setTextColor(Color.BLACK);
						tvMainWhiteList.setClickable(true);
						tvSubWhiteList.setEnabled(true);
						tvSubWhiteList.setTextColor(Color.BLACK);
						tvSubWhiteList.setClickable(true);
						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						closeWhiteorBlack("1");
					}
					
				}else{
					Toast.makeText(BlackAndWhiteListActivity.this, "您的网络未连接,请先设置网络。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		check2 = (SlipButton) findViewById(R.id.check2);
		// Turning the switch on does not send a request at once: dialog2 asks for confirmation
		// first. Turning it off sends close type "2" straight away.
		check2.SetOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (NetworkHttpManager.isNetworkAvailable(BlackAndWhiteListActivity.this)) {
					if (CheckState) {
						dialog2();
					} else {
						tvMainWhiteList.setText("白名单（关闭）");
						tvMainBlackList.setEnabled(true);
						tvMainBlackList.setTextColor(Color.BLACK);
						tvMainBlackList.setClickable(true);
						tvSubBlackList.setEnabled(true);
						tvSubBlackList.setTextColor(Color.BLACK);
						tvSubBlackList.setClickable(true);
						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						closeWhiteorBlack("2");
					}
				}else{
					Toast.makeText(BlackAndWhiteListActivity.this, "您的网络未连接,请先设置网络。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		tvMainBlackList = (TextView) findViewById(R.id.lo_main_black_list_setting);
		tvSubBlackList = (TextView) findViewById(R.id.lo_sub_black_list_setting);
		tvMainWhiteList = (TextView) findViewById(R.id.lo_main_white_list_setting);
		tvSubWhiteList = (TextView) findViewById(R.id.lo_sub_white_list_setting);
		btnBack = (Button) findViewById(R.id.btn_lo_black_and_white_list_back);
		// Passed to DualmodeThread; handleMessage adds nothing beyond BaseHandler except reading
		// msg.what.
		contextHandler = new BaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int check = msg.what;
			}
		};

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Uses tvMainWhiteList.isEnabled() as the current state. If the white label is enabled,
		// the black list is off, so this click opens it ("1"). If the white label is disabled, the
		// black list is on, so this click closes it.
		tvMainBlackList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (NetworkHttpManager.isNetworkAvailable(BlackAndWhiteListActivity.this)) {
					
					if (tvMainWhiteList.isEnabled()) {

						tvMainBlackList.setText("黑名单（开启）");
						tvMainWhiteList.setEnabled(false);
						tvMainWhiteList.setTextColor(Color.GRAY);
						tvMainWhiteList.setClickable(false);
						tvSubWhiteList.setEnabled(false);
						tvSubWhiteList.setTextColor(Color.GRAY);
						tvSubWhiteList.setClickable(false);
						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						openWhiteorBlack("1");
					} else {
						tvMainBlackList.setText("黑名单（关闭）");
						tvMainWhiteList.setEnabled(true);
						tvMainWhiteList.setTextColor(Color.BLACK);
						tvMainWhiteList.setClickable(true);
						tvSubWhiteList.setEnabled(true);
						tvSubWhiteList.setTextColor(Color.BLACK);
						tvSubWhiteList.setClickable(true);
						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						closeWhiteorBlack("1");
					}
					
				} else {
					// Confirming opens the wireless settings screen, then finishes this activity
					// and calls exit on the application. Declining only dismisses the alert.
					new AlertDialog.Builder(BlackAndWhiteListActivity.this).setTitle("提示").setMessage("没有网络连接，请检查网络设置。")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									finish();
									JalvivanApplication.getInstance().exit();
								}
							}).show();
				}

			}
		});

		// Sub black and sub white open the same editor; the view id picks the operType.
		tvSubBlackList.setOnClickListener(btnBWListener);

		tvMainWhiteList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetworkHttpManager.isNetworkAvailable(BlackAndWhiteListActivity.this)) {
					
					// Mirrors the black-list click: an enabled black label means the white list is
					// off, so this click opens it with type "2". A disabled black label means the
					// white list is on, so this click closes it with type "2".
					if (tvMainBlackList.isEnabled()) {
						tvMainWhiteList.setText("白名单（开启）");
						tvMainBlackList.setEnabled(false);
						tvMainBlackList.setTextColor(Color.GRAY);
						tvMainBlackList.setClickable(false);
						tvSubBlackList.setEnabled(false);
						tvSubBlackList.setTextColor(Color.GRAY);
						tvSubBlackList.setClickable(false);

						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						openWhiteorBlack("2");
					} else {
						tvMainWhiteList.setText("白名单（关闭）");
						tvMainBlackList.setEnabled(true);
						tvMainBlackList.setTextColor(Color.BLACK);
						tvMainBlackList.setClickable(true);
						tvSubBlackList.setEnabled(true);
						tvSubBlackList.setTextColor(Color.BLACK);
						tvSubBlackList.setClickable(true);

						progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
						progressDialog.setCancelable(true);
						closeWhiteorBlack("2");
					}
				} else {
					new AlertDialog.Builder(BlackAndWhiteListActivity.this).setTitle("提示").setMessage("没有网络连接，请检查网络设置。")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									finish();
									JalvivanApplication.getInstance().exit();
								}
							}).show();
				}
			}
		});

		tvSubWhiteList.setOnClickListener(btnBWListener);
	}

	// 得到手机的状态
	private void getSubPhoneState() {
		// Only refreshes bean from preferences; nothing in the view changes here.
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if (bean != null && bean.getSubPhone() != null && !"".equals(bean.getSubPhone())
				&& "0".equals(bean.getSubPhoneState())) {
		}
	}

	// 得到开启黑名单白名单的状态

	private void getListState() {
		// Nothing is redrawn unless a non-empty sub phone is stored. Only three (black, white)
		// state pairs are recognized: ("3","4") shows white on, ("2","5") shows black on, and
		// ("3","5") shows both off. Any other pair leaves the switches and labels as they already
		// were.
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if (bean == null || bean.getSubPhone() == null || "".equals(bean.getSubPhone())) {

		} else {
			// ("3","4") is the exact pair openWhiteorBlack("2") saves, so after it succeeds and
			// restarts, this branch turns check2 on and greys out both black labels.
			if ("3".equals(bean.getBlackListState()) && "4".equals(bean.getWhiteListState())) {
				check2.setCheck(true);
				check.setCheck(false);
				tvMainWhiteList.setText("白名单（开启）");
				tvMainBlackList.setEnabled(false);
				tvMainBlackList.setTextColor(Color.GRAY);
				tvMainBlackList.setClickable(false);
				tvSubBlackList.setEnabled(false);
				tvSubBlackList.setTextColor(Color.GRAY);
				tvSubBlackList.setClickable(false);
			}
			
			// ("2","5") is the pair openWhiteorBlack("1") saves.
			if ("2".equals(bean.getBlackListState()) && "5".equals(bean.getWhiteListState())) {
				check.setCheck(true);
				check2.setCheck(false);
				tvMainBlackList.setText("黑名单（开启）");
				tvMainWhiteList.setEnabled(false);
				tvMainWhiteList.setTextColor(Color.GRAY);
				tvMainWhiteList.setClickable(false);
				tvSubWhiteList.setEnabled(false);
				tvSubWhiteList.setTextColor(Color.GRAY);
				tvSubWhiteList.setClickable(false);
			}
			
			// ("3","5") is the pair closeWhiteorBlack saves for either type, so after any close
			// both switches go off and all four labels are enabled.
			if("3".equals(bean.getBlackListState()) && "5".equals(bean.getWhiteListState())){
				check2.setCheck(false);
				check.setCheck(false);
				tvMainWhiteList.setText("白名单（关闭）");
				tvMainBlackList.setEnabled(true);
				tvMainBlackList.setTextColor(Color.BLACK);
				tvMainBlackList.setClickable(true);
				tvSubBlackList.setEnabled(true);
				tvSubBlackList.setTextColor(Color.BLACK);
				tvSubBlackList.setClickable(true);
				
				tvMainBlackList.setText("黑名单（关闭）");
				tvMainWhiteList.setEnabled(true);
				tvMainWhiteList.setTextColor(Color.BLACK);
				tvMainWhiteList.setClickable(true);
				tvSubWhiteList.setEnabled(true);
				tvSubWhiteList.setTextColor(Color.BLACK);
				tvSubWhiteList.setClickable(true);
			}
		}

	}

	/**
	 * Confirms before the white list is opened. The check2 switch has already moved to on when
	 * this shows. Cancel finishes and restarts the activity, and since preferences are unchanged,
	 * getListState redraws the previous state and the switch moves back.
	 */
	protected void dialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Spanned s = Html.fromHtml("白名单开启后，副号只接收白名单中联系人的来电");
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The same steps as opening white from the label click: grey out both black
				// labels, then post type "2".
				tvMainWhiteList.setText("白名单（开启）");
				tvMainBlackList.setEnabled(false);
				tvMainBlackList.setTextColor(Color.GRAY);
				tvMainBlackList.setClickable(false);
				tvSubBlackList.setEnabled(false);
				tvSubBlackList.setTextColor(Color.GRAY);
				tvSubBlackList.setClickable(false);
				progressDialog = ProgressDialog.show(BlackAndWhiteListActivity.this, "", "服务申请中, 请您稍后");
				progressDialog.setCancelable(true);
				openWhiteorBlack("2");
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}

	/*
	 * 开启黑名单或白名单
	 */
	private void openWhiteorBlack(final String type) {
		// The timestamp is sent as is and also goes into verify, so the request carries both the
		// time and a value derived from it.
		String time = Utils.getStringDate();
		String verify = "";
		String encodeNumber = "";
		try {
			Log.i("whiteandblack", bean.getMainPhone() + "");
			// The main phone goes into encryptB64Des. If bean.getMainPhone() returns null, the +
			// "" turns it into the text "null" rather than throwing.
			encodeNumber = DesTool.encryptB64Des(bean.getMainPhone() + "");
			// verify is encryptB64Des of the already encoded number joined with the timestamp.
			verify = DesTool.encryptB64Des(encodeNumber + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String tag = "openWhiteorBlack";
		Map<String, String> pmap2 = new HashMap<String, String>();
		pmap2.put("mainPhone", encodeNumber);
		pmap2.put("type", type);
		pmap2.put("timestamp", time);
		pmap2.put("verify", verify);
		// A fixed marker sent with every open and close request.
		pmap2.put("encode", "v2015");
		RequestParams requestParams = new RequestParams(pmap2);
		// Asynchronous: this method returns at once and the UI stays greyed out under the progress
		// dialog until a callback runs.
		TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/openBwList.json", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject jsobject = response;
				Log.i(tag, response.toString() + type + " ");
				if (jsobject != null) {
					try {
						// The server's "result" flag decides success. On false, the optional "msg"
						// is shown instead and preferences stay untouched.
						Boolean result = jsobject.getBoolean("result");
						if (result) {
							if(type.equals("1")){
								// 黑名单
								Toast.makeText(BlackAndWhiteListActivity.this, "黑名单开启", Toast.LENGTH_SHORT).show();
								// Black and white states are saved as a pair, so getListState's
								// ("2","5") branch matches after the restart.
								PrefManager.getInstance().saveBlackListState(mContext, "2");
								PrefManager.getInstance().saveWhiteListState(mContext, "5");
								progressDialog.dismiss();
								// Finishing and starting a fresh copy is how the screen redraws:
								// the new instance's onCreate rebuilds the labels and switches
								// from preferences.
								finish();
								Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
								startActivity(intent);
							}else if(type.equals("2")){
								// 白名单
								Toast.makeText(BlackAndWhiteListActivity.this, "白名单开启", Toast.LENGTH_SHORT).show();
								// Saves ("3","4"), which getListState shows as white on.
								PrefManager.getInstance().saveWhiteListState(mContext, "4");
								PrefManager.getInstance().saveBlackListState(mContext, "3");
								progressDialog.dismiss();
								finish();
								Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
								startActivity(intent);
							}
						} else {
							// The server's message is shown, and the restart then redraws the
							// previous saved state, undoing the greyed labels set before the
							// request.
							String msg = jsobject.getString("msg");
							if (msg != null) {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
							progressDialog.dismiss();
							finish();
							Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				progressDialog.dismiss();
				finish();
				Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
				startActivity(intent);
				super.onFailure(throwable, errorResponse);
			}
		});
	}

	/*
	 * 关闭黑名单或白名单
	 */
	private void closeWhiteorBlack(final String type) {
		String time = Utils.getStringDate();
		String verify = "";
		String encodeNumber = "";
		try {
			encodeNumber = DesTool.encryptB64Des(bean.getMainPhone() + "");
			verify = DesTool.encryptB64Des(encodeNumber + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String tag = "closeWhiteorBlack";
		Map<String, String> pmap2 = new HashMap<String, String>();
		pmap2.put("mainPhone", encodeNumber);
		pmap2.put("timestamp", time);
		pmap2.put("verify", verify);
		pmap2.put("encode", "v2015");
		RequestParams requestParams = new RequestParams(pmap2);
		// Same callback flow as openWhiteorBlack: success, refusal and failure all dismiss the
		// dialog and restart the activity.
		TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/closeBwList.json", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject jsobject = response;
				Log.i(tag, response.toString() + type + " ");
				if (jsobject != null) {
					try {
						Boolean result = jsobject.getBoolean("result");
						if (result) {
							if(type.equals("1")){
								Toast.makeText(BlackAndWhiteListActivity.this, "黑名单关闭", Toast.LENGTH_SHORT).show();
							}else if(type.equals("2")){
								Toast.makeText(BlackAndWhiteListActivity.this, "白名单关闭", Toast.LENGTH_SHORT).show();
							}
							// Saved for both types, so closing either list leaves both shown as
							// off after the restart.
							PrefManager.getInstance().saveBlackListState(mContext, "3");
							PrefManager.getInstance().saveWhiteListState(mContext, "5");
							progressDialog.dismiss();
							finish();
							Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
							startActivity(intent);
						} else {
							String msg = jsobject.getString("msg");
							if (msg != null) {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
							progressDialog.dismiss();
							finish();
							Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				// No preference change, so the restart brings back the pre-tap switch positions.
				progressDialog.dismiss();
				finish();
				Intent intent = new Intent(BlackAndWhiteListActivity.this, BlackAndWhiteListActivity.class);
				startActivity(intent);
				super.onFailure(throwable, errorResponse);
			}
		});
	}
}

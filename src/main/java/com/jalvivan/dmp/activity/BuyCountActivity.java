/*
 * Shows how many number-change uses remain for the local main number and lets the user buy more by
 * SMS. The count is fetched off the UI thread: rtThread builds DES-encrypted parameters,
 * remaintimes posts them and stores the parsed value in the shared count field, and
 * MyHanlderUpdaterView then redraws the prompt and closes the progress dialog on the main thread.
 * The buy button reports the purchase click through GMThread and GMHandler and also opens a
 * confirmation dialog that hands off to the SMS app. A refresh runs on create, on every resume and
 * on each tap of the refresh button.
 */
package com.jalvivan.dmp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCountActivity extends AbsCommonActivity{

	/**
	 * Written by the worker thread in remaintimes and read on the main thread whenever the prompt
	 * is rebuilt; it stays 0 until a refresh succeeds.
	 */
	private int count = 0;// 可用换号次数
	private Button back; // 头部返回按钮
	private LinearLayout l_back; // 头部返回按钮的左边背景
	private Button btn_refresh; // 刷新按钮
	private Button btn_buy; // 购买短信条数的按钮
	private ProgressDialog mReadingProgress;
	private TextView tv_ncount; // 用于显示刷新后剩余的换号次数
	private TextView tv_tip; // 底部的提示条
	/**
	 * Taken from the launching intent's localNumber extra in initViews; used both to build the
	 * encrypted refresh parameters and as the phoneNo of the purchase report.
	 */
	private String localNumber; // 本地的主号
	private GMHandler gmHandler;
	private Context mContext;//BuyCountActivity上下文环境

	private ProgressDialogUtil progressDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buycount);
		findViews();
		initViews();
		initListeners();

		// The dialog is shown before the worker starts, so that either the handler or the failure
		// path in remaintimes can dismiss it.
		progressDialogUtil=new ProgressDialogUtil(mReadingProgress,this);
		progressDialogUtil.showProgressDialog("正在获取数据，请稍候...");
		rtThread rt =new rtThread();
		new Thread(rt).start();
		JalvivanApplication.getInstance().addActivity(this);
	}

	/**
	 * Reads the main number from the intent and draws the prompt with the current count, which is
	 * 0 until a refresh completes; it runs again on every resume and replaces gmHandler each time.
	 */
	private void initViews() {
		//用于初始化显示剩余换号次数
		StringBuffer countString = new StringBuffer("温馨提示：您当前可用换号次数剩余");
        Intent intent = getIntent();
        if (intent!=null) {
			localNumber = intent.getStringExtra("localNumber");
		}
		// 将可用次数拼接
		countString.append(String.valueOf(count) + "次。");
		// The prefix is 16 characters, so the red span runs from index 16 to length minus 2 and
		// covers only the digits: with count 3 the text is 19 characters and the span covers index
		// 16 up to 17, leaving the last two characters uncolored.
		SpannableString ss = new SpannableString(countString);
		// 设置第一条提示字颜色.
		ss.setSpan(new ForegroundColorSpan(Color.RED), 16, ss.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_ncount.setText(ss);

		// Index 11 of this text is the space after 右上角; the image span over 11 to 12 draws the
		// refresh icon, sized 40 by 31 pixels, in its place.
		SpannableString tipStr = new SpannableString("完成购买后，可按右上角 查看最新剩余换号次数。");
		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_refresh_off);
		drawable.setBounds(0, 0, 40, 31);
		ImageSpan imageSpan = new ImageSpan(drawable);
		tipStr.setSpan(imageSpan, 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_tip.setText(tipStr);
		// Created here on the main thread, so messages posted by GMThread are handled on the UI
		// looper.
		gmHandler = new GMHandler();
	}

	private void initListeners() {
		// The header button, its left background and the hardware back key all return to
		// DualmodephoneActivity with from set to BuyCountActivity and then finish this screen.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyCountActivity.this,
						DualmodephoneActivity.class);
				intent.putExtra("from", "BuyCountActivity");
				startActivity(intent);
				finish();
			}
		});

		l_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyCountActivity.this,
						DualmodephoneActivity.class);
				intent.putExtra("from", "BuyCountActivity");
				startActivity(intent);
				finish();
			}
		});

		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap shows the dialog again and starts a fresh worker thread.
				progressDialogUtil.showProgressDialog("正在获取数据，请稍候...");
				rtThread rt =new rtThread();
				new Thread(rt).start();
			}
		});
        //购买短信条数的监听事件
		btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase report and the dialog start independently; the dialog does not wait
				// for the report.
				GMThread gmThread = new GMThread();
				// 把购买上报放在子线程中发起
				new Thread(gmThread).start();
				//绘制短信确定购买的提示框
				dialog();
			}
		});
	}
   /**
    * 绘制短信购买确定提示框
    */
	protected void dialog() {
		
		// The dialog is shown at once, and the only code here that closes it is the sure listener,
		// which then hands off to the SMS app.
		View view = LayoutInflater.from(mContext).inflate(R.layout.buy_count_dialog, null);
		// 对话框
		final Dialog dialog = new Dialog(mContext, R.style.buy_count);
		// 把布局文件设置进布局中
		dialog.setContentView(view);  
		dialog.show();		
		//定义“好，马上订购”的布局 
		TextView sure = (TextView) view.findViewById(R.id.buy_count_sure);
		//定义布局 TextView，用于显示赠送换号次数的提示语句
		TextView buy_count_content = (TextView) view.findViewById(R.id.buy_count_content);
		// 提示语句
		String str = getResources().getString(R.string.buy_count_content);
		// 把全角改为半角
		buy_count_content.setText(StringUtils.ToDBC(str));
		// 对“好，马上订购”的监听操作
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击后取消弹出的提醒对话框
				dialog.dismiss();
				// 发送短信
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with an smsto URI opens the SMS composer with recipient and body
				// filled in; nothing is sent until the user sends it there.
				intent.setData(Uri.parse("smsto:10659399"));  
				intent.putExtra("sms_body", "gmhh"); 
				// 启动发送短信程序
				BuyCountActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Both overrides have empty bodies; this screen updates through its own handlers instead.
	 */
	@Override
	public void updateViews(int asyncUpdateType, int asyncTransactionType) {
	}

	@Override
	public void reData() {
	}

	@Override
	public void findViews() {
		// findViews runs before initViews in onCreate, which is required because initViews writes
		// to tv_ncount and tv_tip and dialog inflates with mContext.
		mContext = BuyCountActivity.this;
		l_back = (LinearLayout) findViewById(R.id.l_back);
		back = (Button) findViewById(R.id.btn_black_phone_back); // 返回
		btn_refresh = (Button) findViewById(R.id.btn_refresh); //刷新
		btn_buy = (Button) findViewById(R.id.btn_buy);//购买换号次数
		tv_ncount = (TextView) findViewById(R.id.tv_ncount);//显示剩余换号次数
		tv_tip = (TextView) findViewById(R.id.tv_tip); // 底部提示文字

	}

	/*
	 * 返回监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting DualmodephoneActivity and finishing, the key event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BuyCountActivity.this,
					DualmodephoneActivity.class);
			intent.putExtra("from", "BuyCountActivity");
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得换号次数 http请求访问网络获得用户剩余的换号次数
	 * 
	 * @param phoneNo
	 *            编码获得本地的主号
	 * @param timestamp
	 *            时间戳
	 * @param verify
	 *            验证码
	 * @return null
	 */
	public String remaintimes(String phoneNo, String timestamp, String verify) {
		String content;
		// Posts the form-encoded parameters, parses remainTimes from the reply into count and
		// signals the UI handler; any failure, such as the 3-second connect timeout, an I/O error,
		// a non-JSON body or a missing key, only dismisses the progress dialog and leaves count
		// unchanged. The return value is always null.
		try {
			content = "mainPhone=" + URLEncoder.encode(phoneNo, "UTF-8") + "&timestamp=" + timestamp
					+ "&verify=" + URLEncoder.encode(verify, "UTF-8") + "&encode=" + "v2015";
			// Content-Length is taken from this array, so it matches exactly the bytes written
			// below.
			byte[] data = content.getBytes();
			URL url = new URL("http://203.0.113.10:7050/tyfh/crm/remainTimes?");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setDoOutput(true);
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				// Every line is prefixed with a newline, so the body begins with whitespace ahead
				// of the JSON text.
				sb.append("\n").append(line);
			}
			Log.i("remaintimes", sb.toString() + "2?");
			JSONObject obj = new JSONObject(sb.toString());
			int remainTimes = obj.getInt("remainTimes");
			// Assigned on this worker thread; the message below makes the main-thread handler read
			// it.
			count = remainTimes;
			Message msg = new Message();
			msg.what = 1;
			updaterHanlder.sendMessage(msg);
			Log.i("remaintimes", remainTimes + "?");
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
			progressDialogUtil.dismissProgressDialog();
		}
		return null;
	}
    /**
     * 获取当前时间戳
     * @return 时间戳
     */
	public String getStringDate() {
		Date currentTime = new Date();
		// Fourteen digits from year to second in local time, used both as the timestamp parameter
		// and inside verify.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}
   /**
    * 刷新剩余换号次数的线程类
    */
	class rtThread implements Runnable{

		@Override
		public void run() {
			try {
				// Each refresh runs on a new thread, so prepare is called once per thread.
				Looper.prepare();
				String time = getStringDate();
				// If the encryption below fails, encodeNumber stays empty and verify is built from
				// the timestamp alone; appending an empty string turns a null localNumber into the
				// text null.
				String encodeNumber = "";
		        try {
		        	//先进行Des加密
					encodeNumber = DesTool.encryptB64Des(localNumber + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
		      //把主号与当前时间戳拼接且进行Des加密得到verify
				String verify = DesTool.encryptB64Des(encodeNumber + time);
				//进行剩余换号次数刷新
		        remaintimes(encodeNumber,time,verify);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	// 刷新剩余换号数后更新主界面次数的提醒
	private MyHanlderUpdaterView updaterHanlder = new MyHanlderUpdaterView();

	class MyHanlderUpdaterView extends Handler {
		public MyHanlderUpdaterView() {
		}

		public MyHanlderUpdaterView(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 1 is sent only by remaintimes, after count has been updated.
			if (msg.what == 1) {
				StringBuffer countString = new StringBuffer("温馨提示：您当前可用换号次数剩余");
				countString.append(String.valueOf(count) + "次。");
				SpannableString ss = new SpannableString(countString);
				ss.setSpan(new ForegroundColorSpan(Color.RED), 16,
						ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_ncount.setText(ss);

				SpannableString tipStr = new SpannableString("完成购买后，可按右上角 查看最新剩余换号次数。");
				Drawable drawable = getResources().getDrawable(
						R.drawable.btn_refresh_off);
				drawable.setBounds(0, 0, 40, 31);
				ImageSpan imageSpan = new ImageSpan(drawable);
				tipStr.setSpan(imageSpan, 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_tip.setText(tipStr);
				//取消加载数据的弹窗
				if (progressDialogUtil!=null) {
					progressDialogUtil.dismissProgressDialog();	
				}
			}
			super.handleMessage(msg);
		}
	}

	class GMThread implements Runnable {
		public void run() {
			Looper.prepare();
			// Only forwards a message; the report itself is started from GMHandler on the main
			// looper, where the asynchronous client issues the request.
			Message msg = new Message();
			msg.what = 1;
			gmHandler.sendMessage(msg);
		}
	}


	class GMHandler extends Handler {
		public GMHandler() {
		}

		public GMHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reports the purchase click with apiName fh.buychance.rpt and the local number;
				// the reply is only logged, and a failure is ignored.
				Map<String, String> map = new HashMap<String, String>();
				map.put("apiName", "fh.buychance.rpt");
				map.put("phoneNo", localNumber);
				RequestParams requestParams = new RequestParams(map);
				TwitterRestClient.post("http://203.0.113.10:7050/tyfh/mc/api", requestParams,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject jsobject) {
								Log.i("BuyCountjsobject", jsobject.toString()
										+ " ");
								if (jsobject != null) {
									try {
										// getBoolean throws JSONException when result is missing,
										// which is caught and printed.
										Boolean result = jsobject.getBoolean("result");
										if (result == true) {
											String msg = jsobject.getString("msg").toString();
											Log.i("BuyCountMsg", msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							public void onFailure(Throwable error,
									JSONObject json) {
							}
						});
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first launch starts two refresh threads;
		// initViews then redraws with the count held so far.
		rtThread rt =new rtThread();
		new Thread(rt).start();
		initViews();
		super.onResume();
	}
}

/*
 * Shows the purchase records for the phone number saved on this device. Setup seeds the shared
 * list optRecord with placeholder rows, binds it to the ListView, shows a progress dialog and
 * starts a worker that sends message 1 to MyHandler. The handler posts a request for that number.
 * When the response has a true "result", it parses "logList" into optRecord and refreshes the
 * adapter. The refresh button sends the same message again. The adapter holds the same list object
 * as the handler, so the list is always changed in place and never reassigned.
 */
package com.jalvivan.dmp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.BuyChanceLog;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayrecordActivity extends AbsCommonActivity {

	private Button back;
	private LinearLayout l_back;

	private ListView optList;   // 显示的数据
	private ProgressDialog mReadingProgress;

	private MyHandler handler;
	private List<BuyChanceLog> optRecord = new ArrayList<BuyChanceLog>();  // 数据列表
	private ListAdapter adapter;
	private ProgressDialogUtil progressDialogUtil;
	private Context mContext;
	/**
	 * Set by getLocalNumber before any request is built, and sent as phoneNo.
	 */
	private String localNumber;
	private Button  btn_refresh;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payrecord);
		
		findViews();
		initViews();
		initListeners();
		JalvivanApplication.getInstance().addActivity(this);
		
	}
	
	/**
	 * Reads the saved number from private preferences, defaulting to a single space, and also
	 * copies it into Constant.localNumber.
	 */
	private void getLocalNumber(){
		
		SharedPreferences sp = getSharedPreferences("localNumber", Context.MODE_PRIVATE);
		localNumber = sp.getString("localNumber", " ");
		Constant.localNumber = localNumber;
	}

	@Override
	public void findViews() {
		mContext = this;
		back = (Button) findViewById(R.id.btn_black_phone_back);
		l_back = (LinearLayout) findViewById(R.id.l_back);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		optList = (ListView) findViewById(R.id.list_payrecord);
	}

	@Override
	public void updateViews(int type, int event) {

	}

	/**
	 * The order matters: the number and handler must exist before the worker thread sends its
	 * message, and the placeholder rows must be in optRecord before the adapter is bound.
	 */
	private void initViews() {
		getLocalNumber();
		// Created on the UI thread with no Looper argument, so handleMessage, and the adapter
		// update in it, run on the UI thread.
		handler = new MyHandler();
        getDefaultData();
		
		adapter = new ListAdapter(mContext, optRecord);
		optList.setAdapter(adapter);

		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);
		progressDialogUtil.showProgressDialog("正在获取数据，请稍后...");
		
		MyThread m = new MyThread();
		new Thread(m).start();   //开辟一新线程
		

	}
	
	/**
	 * The first row carries the no-records text, followed by four blank entries. These rows stay
	 * on screen until the server returns a non-empty list.
	 */
	private void getDefaultData(){
		optRecord.clear();
		BuyChanceLog noneLog = new BuyChanceLog();
		noneLog.setOptDesc("您当前没有购买记录");
		optRecord.add(noneLog);
		for(int i=0;i<4;i++){
			BuyChanceLog bl = new BuyChanceLog();
			optRecord.add(bl);
		}
	}

	private void initListeners() {
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Repeats the startup fetch. No progress dialog is shown for a refresh.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyThread m = new MyThread();
				new Thread(m).start();   //开辟一新线程
			}
		});

		optList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	public void netWork() {
		if (!NetworkHttpManager.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("没有网络连接，请检查网络设置。")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									JalvivanApplication.getInstance().exit();
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
									PayrecordActivity.this.finish();
									JalvivanApplication.getInstance().exit();
								}
							}).show();

		}
	}

	// 显示或刷新数据的线程更新
	class MyThread implements Runnable {
		/**
		 * Only sends message 1; all the network work is started by the handler, not on this
		 * thread.
		 */
		public void run() {
			Looper.prepare();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	// 获取购买记录
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; any other message is ignored.
			if (msg.what == 1) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("apiName", "fh.buychance.log");
				// If nothing was saved, this is the single-space default from getLocalNumber.
				map.put("phoneNo", localNumber);
				RequestParams requestParams = new RequestParams(map);
				
				TwitterRestClient.post("http://203.0.113.39:7050/tyfh/mc/api", requestParams, new JsonHttpResponseHandler(){
					
					@Override
					public void onSuccess(JSONObject jsobject) {
						Log.i("PayRecordjsobject", jsobject.toString()+" ");
						if (jsobject != null) {
						if (progressDialogUtil != null)
							progressDialogUtil.dismissProgressDialog();
						try {
							 // getBoolean throws JSONException if "result" is missing or not a
							 // boolean, which ends up in the catch below. When result is false,
							 // the list is left unchanged.
							 Boolean result = jsobject.getBoolean("result");							
							 if ( result ==true ) {
								Gson gson = new GsonBuilder().create();
							 	Type listType = new TypeToken<List<BuyChanceLog>>(){}.getType();
							 	// Gson maps each element of the "logList" JSON array to a
							 	// BuyChanceLog.
							 	List<BuyChanceLog> list = gson.fromJson(jsobject.getString("logList"), listType);
							 	// An empty list keeps the current rows. For example, a first load
							 	// that returns an empty list leaves the five placeholders in
							 	// place.
							 	if(list.size()>0){
							 		optRecord.clear();
							 		optRecord.addAll(list);
								 	adapter.notifyDataSetChanged();
							 	}
				                
							} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						}
					}
					// The dialog is closed and a toast is shown; optRecord is kept as it was.
					@Override
					public void onFailure(Throwable throwable, JSONObject errResponse) {
						progressDialogUtil.dismissProgressDialog();
						Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
					}
				
			  });

			}
		}
	}

	// 显示计费信息数据列表
	public class ListAdapter extends BaseAdapter {
		/**
		 * A single holder field is shared by all calls. getView points it at the current row's
		 * holder, taken from the tag or newly created, before it is used.
		 */
		ViewHolder holder;
		private List<BuyChanceLog> list;
		private LayoutInflater inflater;

		/**
		 * Keeps the caller's list reference, so later changes to optRecord show up after
		 * notifyDataSetChanged.
		 */
		public ListAdapter(Context context, List<BuyChanceLog> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			BuyChanceLog buyChanceLog = list.get(position);
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view; its child views are
				// looked up once and kept in the tag.
				convertView = inflater.inflate(R.layout.pay_record_item, null);
				holder = new ViewHolder();
				holder.optId = (TextView) convertView.findViewById(R.id.optId);
				holder.optTime = (TextView) convertView
						.findViewById(R.id.optTime);
				holder.optDesc = (TextView) convertView
						.findViewById(R.id.optDesc);
				holder.optResult = (TextView) convertView
						.findViewById(R.id.optResult);
				holder.none_log = (TextView) convertView.findViewById(R.id.none_log);
				holder.has_log = (LinearLayout)convertView.findViewById(R.id.has_log);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A row whose optId is a single space shows only the none_log text with its optDesc.
			// Any other row shows the four detail fields and hides none_log.
			if(buyChanceLog.getOptId().equals(" ")){
				holder.has_log.setVisibility(View.GONE);
				holder.none_log.setVisibility(View.VISIBLE);
				holder.none_log.setText(buyChanceLog.getOptDesc());
			}else{
				holder.has_log.setVisibility(View.VISIBLE);
				holder.none_log.setVisibility(View.GONE);
				holder.optId.setText(buyChanceLog.getOptId());
				holder.optTime.setText(buyChanceLog.getOptTime());
				holder.optDesc.setText(buyChanceLog.getOptDesc());
				holder.optResult.setText(buyChanceLog.getOptResult());
			}
			return convertView;
		}

	}

	// 计费信息每行的详情
	private class ViewHolder {
		TextView optId;
		TextView optTime;
		TextView optDesc;
		TextView optResult;
		TextView none_log;
		LinearLayout has_log;
	}

	@Override
	public void reData() {

	}
	/**
	 * Pauses the two analytics agents along with the activity.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
		
	}
	/**
	 * Resumes the two analytics agents along with the activity.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
	}
	

}

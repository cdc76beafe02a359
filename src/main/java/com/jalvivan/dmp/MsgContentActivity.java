/*
 * Shows one stored system message, taking title, content and time from the launching intent's
 * extras. When it is opened from a push notification (type "mservice") the delete button is
 * hidden. Otherwise the row id comes from "s_id", and confirming the dialog deletes that notifysms
 * row. A delivery receipt is sent on open if the sender asked for one.
 */
package com.jalvivan.dmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.android.mc.MCRegistration;
import com.jalvivan.dmp.db.DBHelper;

import java.util.ArrayList;

public class MsgContentActivity extends Activity{

	public final static String TAG = "com.welravia.mimsc.test";
	public static boolean STATUS = false;
	private LinearLayout l_back;
	private Button back;
	private Button del;
	private DBHelper helper;
	private SQLiteDatabase db;
	/**
	 * Row id to delete; it stays 0 when the screen is opened from a notification, where deleting
	 * cannot be reached.
	 */
	private int id;
	private Context mContext;
	

	
	
	TextView text_title = null;
	TextView text_content = null;
	TextView text_time = null;
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_content);
		mContext = this;
		helper = new DBHelper(mContext);
		db = helper.getWritableDatabase();
		del  = (Button)findViewById(R.id.del);
	
		Intent intent = this.getIntent();
		// The intent must carry extras; the reads below assume a non-null bundle.
		Bundle bundle = intent.getExtras();
		String t_title = bundle.getString("text_title");
		// Joining with "" means a missing title shows as the text "null" and never passes null to
		// Html.fromHtml.
		Spanned s_title = Html.fromHtml(t_title + "");
		String t_content = bundle.getString("text_content");
		Spanned s_content = Html.fromHtml(t_content + "");
		String msgId = bundle.getString("msgId");
		String report = bundle.getString("report");
		String time = bundle.getString("time");
		String type = bundle.getString("type");
		// Only the exact value "mservice" hides the button; any other value, or none, shows it and
		// reads "s_id".
		if (type != null && type.equals("mservice")) {
			del.setVisibility(View.GONE);
		}else{
			del.setVisibility(View.VISIBLE);
			id = bundle.getInt("s_id");
		}
		// The receipt is sent every time the screen is created, so it is sent again if the
		// activity is recreated.
		mcReport(msgId, report);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(s_title);
		text_content = (TextView) findViewById(R.id.text_content);
		text_content.setText(s_content);
		text_time = (TextView) findViewById(R.id.tv_time);
		text_time.setText(time);
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The button only opens a confirmation; the row is deleted in the dialog's positive
		// handler.
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
	}
	
	
	/** 
	 * 回执
	 * 
	 * @param msgId
	 * @param report
	 */
	public void mcReport(String msgId, String report) {
		if ("1".equals(report)) {
			/**
			 * 私有push回执
			 */
			ArrayList<String> msgids = new ArrayList<String>();
			// Each receipt entry is the message id with "|2" appended; for id "abc" the list holds
			// "abc|2".
			msgids.add(msgId + "|" + "2");
			new MCRegistration().receiptAsync(this,"p80000002", msgids);
		}
	}
	/**
	 * 弹出对话框
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Spanned s = Html.fromHtml("确定删除该系统消息吗?");
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row is deleted on the UI thread before finish(), so a list shown after
				// returning no longer includes it.
				db.execSQL("delete from notifysms where id=?", new Object[]{id});
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog and leaves the message screen open.
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


}

/*
 * Shows a progress bar that a background thread fills from 0 to 100 percent in steps of 2, with a
 * text label showing the same value. onCreate binds the views and creates a Handler on the UI
 * thread whose callback pushes each received message code into both the bar and the label. It then
 * starts the thread that sends those codes. The views must be bound before the thread starts,
 * because the callback uses them. The activity also registers itself with the application and
 * reports pause and resume to two agents.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.task.GetSmsPhoneTask;
import com.jalvivan.dmp.utils.MyProgress;
import com.jalvivan.dmp.utils.SIMCardInfo;
import com.umeng.analytics.MobclickAgent;

public class Sel_Num_Suc_Activity extends Activity {
	private GetSmsPhoneTask smsTask; 
    private ProgressDialog mpDialog;
    SIMCardInfo siminfo=null;
    private PhoneBean bean;
    private String localNumber;
    private boolean isFirstUse2;
    private LinearLayout ll;
    
	private Handler mHandler;
	private MyProgress myProgress=null;
	
	private TextView process;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_num_suc);
        findViews();
		// Created on the main thread in onCreate, so the callback runs on the UI thread even
		// though the messages come from the worker thread. msg.what carries the percentage.
		// Returning false lets the Handler's own handleMessage run afterwards.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				 myProgress.setProgress(msg.what);
				 setText(msg.what);
				return false;
			}
			
		});
		startpross();
		JalvivanApplication.getInstance().addActivity(this);
    }
	
	private void findViews() {
		myProgress  = (MyProgress)findViewById(R.id.progressBar);
		process = (TextView)findViewById(R.id.process);
	}
	
	private void setText(int progress) {
		// For the 0..100 values sent here the result equals the input, e.g. 36*100/100 = 36, which
		// is shown as "36%".
		int i = progress*100/100;
		String text = String.valueOf(i)+"%";
		process.setText(text);
	}
	

	private void startpross() 
	{
		// 线程，更新进度条
		new Thread(new Runnable() 
		{
			public void run() 
			{
				// The 51 iterations send 0, 2, 4, ... 100. With an 80 ms pause after each, the bar
				// reaches 100 after about 51*80 = 4080 ms. The thread is not tied to the activity
				// lifecycle.
				for (int i = 0; i <= 50; i++) 
				{
					mHandler.sendEmptyMessage(i * 2); // 发送消息到UI线程。
					try
					{
				    	Thread.sleep(80); // 线程暂停80毫秒，单位毫秒
					} 
					catch (InterruptedException e)
					{
						// An interrupt only prints the trace, and the loop goes on with the next
						// step.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
    
    public void netWork(){
        // The dialog appears only when no network is available. The negative button closes it and
        // exits the app. The positive button opens wireless settings, finishes this activity and
        // exits.
        if (!NetworkHttpManager.isNetworkAvailable(this)) {
          new AlertDialog.Builder(this).setTitle("提示").setMessage("没有网络连接，请检查网络设置。").setNegativeButton("否",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  JalvivanApplication.getInstance().exit();
                }
              }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
              finish();
              JalvivanApplication.getInstance().exit();
            }
          }).show();
        }
      }
    
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
    }
    
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	UsrActionAgent.onResume(this);
    }
}

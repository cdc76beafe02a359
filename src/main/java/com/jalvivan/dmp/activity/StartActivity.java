/*
 * Entry screen that picks the next screen from a stored first-use flag. On the first launch it
 * saves the flag as false and, after a 1.5-second splash delay, opens SplashInitActivity. On later
 * launches it opens SplashActivity at once. Any number carried in the launching intent's data is
 * passed on as the "fromnumber" extra, and this activity finishes itself after starting the next
 * one.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.utils.SIMCardInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动入口，首次使用时跳转初始化页面
 * 
 */
public class StartActivity extends AbsCommonActivity {
    SIMCardInfo siminfo = null;
    /**
     * Milliseconds the first-run splash stays on screen before the init screen opens; later
     * launches skip this delay.
     */
    private static final int SPLASH_TIME = 1500; //启动页显示的时间
    private boolean isFirstUse = true;
    private String  fromnumber=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        Intent intent = getIntent();
        if(intent!=null&&intent.getDataString()!=null){
        // Keeps the text after the last colon, so data "tel:12345" gives "12345". With no colon,
        // lastIndexOf returns -1 and the whole string is kept.
        String number=intent.getDataString();
        fromnumber=number.substring(number.lastIndexOf(":")+1);
        }
        if(isFirstUse()){
        	Log.i("where","first");
        	isFirstUse=false;
        	// The flag is saved before the delayed jump, so a launch interrupted during the splash
        	// is no longer treated as the first one.
        	saveIsFirst();
        	 new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                	 //首次使用，进入初始化页面
                     Intent intent = new Intent(StartActivity.this, SplashInitActivity.class);
                     intent.putExtra("fromnumber",fromnumber);
                     fromnumber=null;
                     startActivity(intent);
                     StartActivity.this.finish();
                 }
             }, SPLASH_TIME);
        }else{
        	Log.i("where","nofirst");
        	Intent in=new Intent(this,SplashActivity.class);
        	in.putExtra("fromnumber",fromnumber);
        	fromnumber=null;
        	startActivity(in);
        	finish();
        } 
        JalvivanApplication.getInstance().addActivity(this);
    }
    private boolean isFirstUse() {  
    	SharedPreferences p = getSharedPreferences("isgoinit", Activity.MODE_PRIVATE);  
    	// A missing key falls back to the field's initial true, which is what makes a fresh
    	// install count as first use.
    	isFirstUse = p.getBoolean("isgoinit", isFirstUse);  
    	return isFirstUse;
    }  
    private void saveIsFirst(){
    	SharedPreferences p = getSharedPreferences("isgoinit", Activity.MODE_PRIVATE);  
    	SharedPreferences.Editor editor = p.edit();  
    	editor.putBoolean("isgoinit", isFirstUse);  
    	// commit writes synchronously, so the flag is stored before the activity moves on.
    	editor.commit(); 
    }
    @Override
    public void updateViews(int resActId, int errCode) {
    }

    @Override
    public void reData() {
    }
    /**
     * Shows a no-network dialog only when no network is available. Both choices end by calling the
     * application's exit; the positive one opens the wireless settings screen first.
     */
    public void netWork() {
		if (!NetworkHttpManager.isNetworkAvailable(this)) {
			new android.app.AlertDialog.Builder(this)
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
									StartActivity.this.finish();
									JalvivanApplication.getInstance().exit();
								}
							}).show();
		}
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

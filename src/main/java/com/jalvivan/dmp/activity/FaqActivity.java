/*
 * Shows a FAQ page from a fixed address in a WebView, with a back row and a back button that both
 * close the screen. onCreate binds the views, attaches click handling, configures and loads the
 * WebView, then registers the activity with the application object. Both analytics agents are told
 * of each pause and resume.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.umeng.analytics.MobclickAgent;

public class FaqActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout linear_back;
	private Button btn_back;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.faq_activity);
		// initViews must run first: setViews and initWebView both use the view fields it fills,
		// and would throw a NullPointerException on them otherwise.
		initViews();
		setViews();
		initWebView();	
		JalvivanApplication.getInstance().addActivity(this);
	}
	
	private void initViews(){
		linear_back = (LinearLayout) findViewById(R.id.faq_l_back);
		btn_back = (Button) findViewById(R.id.faq_btn_back);
		mWebView = (WebView) findViewById(R.id.faq_webview);
	}

	
	private void setViews() {
		linear_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}
	
	private void initWebView(){
		
		String faqUrl = "http://203.0.113.10:7050/tyfh/faq/mc";
		
		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired one,
		// and goes to the network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		

		
		mWebView.loadUrl(faqUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_l_back:
			finish();
			break;
		case R.id.faq_btn_back:
			finish();
			break;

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

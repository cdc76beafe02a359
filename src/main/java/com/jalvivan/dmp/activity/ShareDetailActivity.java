/*
 * Shows a web page for the stored local number, choosing the title and the page's type parameter
 * from the launch extra "type".
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvivan.dmp.R;

/**
 * The share service's page for the local number, by Bundle "type": "1" share records, "2" award
 * records, "3" the activity's rules.
 */
public class ShareDetailActivity extends Activity {
	private static final String PAGE = "http://203.0.113.39:7050/tyfh/tyfh/shareDetail";
	private static final String[] TITLES = { "分享记录", "奖励记录", "活动说明" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorderlist);
		// The extra must be "1", "2" or "3": it is parsed and used as a 1-based index into TITLES,
		// so "2" shows 奖励记录.
		String type = getIntent().getExtras().getString("type");
		// An empty account is sent when no local number is stored.
		String localNumber = getSharedPreferences("localNumber", MODE_PRIVATE).getString("localNumber", "");
		((TextView) findViewById(R.id.title)).setText(TITLES[Integer.parseInt(type) - 1]);
		((WebView) findViewById(R.id.webView)).loadUrl(PAGE + "?type=" + type + "&account=" + localNumber);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

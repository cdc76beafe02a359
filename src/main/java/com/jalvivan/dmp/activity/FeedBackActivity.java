/*
 * Displays the page shown after feedback is submitted; its only control, the top button, closes
 * the screen. onCreate sets the layout before the AppActivity hooks findViews, setViews and
 * setListeners run, since those look up views in it; setViews is empty here.
 */
package com.jalvivan.dmp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.utils.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

/***
 * 意见反馈提交成功或者失败时的页面
 * 
 */
public class FeedBackActivity extends AppActivity {
	private Button back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_fk);
		findViews();
		setViews();
		setListeners();
	}

	@Override
	public void findViews() {
		AndroidUtil.setTextView2(this, "提示");
		back_btn = (Button) findViewById(R.id.btn_top_index);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * Pause and resume are reported to both analytics agents in matching pairs.
	 */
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

/*
 * Shows one mailbox's messages, built from the extras of the intent that opened it. Missing int
 * extras default to 0. A missing title or URI arrives as null and is passed on unchanged.
 */
package com.jalvivan.dmp.mmssmsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvivan.dmp.R;

/**
 * 信箱内容界面：用MySmsMmsAdapter列出所选信箱的短信或彩信
 */
public class ListConversationPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("key_title"));
		ListView list = (ListView) findViewById(R.id.entrylist);
		list.setAdapter(new MySmsMmsAdapter(this, intent.getIntExtra("key_msg_box", 0),
				intent.getIntExtra("key_protocol", 0), intent.getStringExtra("key_uri")));
	}
}

/*
 * The SMS screen's compose view reused for group sends, with BACK handled here.
 */
package com.jalvivan.dmp.activity;

import android.view.KeyEvent;

/**
 * 群发短信：与短信页相同的写短信界面（选多个联系人或输入号码，用主号或副号发送），
 * 从副号短信列表进入，返回键回到列表。
 */
public class MultiSendActivity extends SMSActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK finishes this screen and is consumed, so it never reaches SMSActivity's key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

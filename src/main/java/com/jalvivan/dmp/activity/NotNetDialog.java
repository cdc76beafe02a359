/*
 * A title-less dialog for when there is no network. Either button dismisses it, and the settings
 * button first opens the wireless settings.
 */
package com.jalvivan.dmp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.jalvivan.dmp.R;

/**
 * Tells that the phone has no network and offers its network settings.
 */
public class NotNetDialog extends Dialog implements View.OnClickListener {

	public NotNetDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.not_net_dialog);
		findViewById(R.id.btn_set).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_set) {
			getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		// Runs for both buttons, so cancel only dismisses.
		dismiss();
	}
}

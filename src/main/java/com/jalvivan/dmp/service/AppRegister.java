/*
 * Broadcast receiver for a messaging SDK that supplies the app id and does nothing after the
 * messaging app starts.
 */
package com.jalvivan.dmp.service;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected String getAppId() {
		// Reads the utils-package Constant, not the Constant class in this service package.
		return com.jalvivan.dmp.utils.Constant.AppID;
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol yxInitInfo) {
	}
}

/*
 * Helpers for one private preferences file, for installing a downloaded APK from external storage,
 * and for sending an SMS.
 */
package com.jalvivan.dmp.utils;

import java.io.File;
import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;

public class Tools {

	private static final String CONFIG = "cn.welravia.mnn.set";

	public static String getConfig(Context context, String key) {
		// Missing keys read as "", so callers cannot tell an unset key from an empty one.
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveConfig(Context context, String key, String value) {
		// commit() writes synchronously and blocks until the value is stored.
		context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The external storage folder, where updates are downloaded. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Opens the installer on a downloaded update in the storage folder. */
	public static void installUpdateApkFile(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is looked up directly in the storage root.
		intent.setDataAndType(Uri.fromFile(new File(getSDPath(), fileName)),
				"application/vnd.android.package-archive");
		// This flag is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Sends a text message, in parts when it is long. */
	public static void sendMsg(String number, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(content);
		// No sent or delivery intents are given, so the outcome is not reported back.
		smsManager.sendMultipartTextMessage(number, null, parts, null, null);
	}
}

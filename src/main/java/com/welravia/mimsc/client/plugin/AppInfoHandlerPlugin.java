/*
 * Upserts one app row through the MC app's provider, keyed by package name.
 */
package com.welravia.mimsc.client.plugin;

import android.content.ContentValues;
import android.content.Context;

import com.welravia.android.mc.util.LogUtil;

/** Tells the MC app's store the device token an app was registered with. */
public class AppInfoHandlerPlugin {

	public static final String TAG = AppInfoHandlerPlugin.class.getSimpleName();

	public static void insertOrUpdateApp(Context context, String aid, String dt, String pn) {
		ContentValues values = new ContentValues();
		values.put("aid", aid);
		values.put("dt", dt);
		values.put("package_name", pn);
		try {
			// Update comes first, and a new row is inserted only when no row has this
			// package_name, so repeated calls keep one row per package.
			if (context.getContentResolver().update(HisRecordPlugin.APP_INFO, values, "package_name=?",
					new String[] {pn}) == 0) {
				context.getContentResolver().insert(HisRecordPlugin.APP_INFO, values);
			}
		} catch (Exception e) {
			// Failures are only logged and the caller is not told.
			LogUtil.e(TAG, "insertOrUpdateApp exception:" + e.getMessage());
		}
	}
}

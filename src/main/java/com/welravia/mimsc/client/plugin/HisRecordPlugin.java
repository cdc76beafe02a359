/*
 * Queries and inserts go through the ContentResolver at two content URIs. AppInfoHandlerPlugin
 * also writes through APP_INFO, which is why that field is package-visible.
 */
package com.welravia.mimsc.client.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.bean.AppInfo;
import com.welravia.mimsc.client.bean.HisRecord;

/** The MC app's store (its content provider): the apps it knows and the history of pushed messages. */
public class HisRecordPlugin {

	public static final String TAG = HisRecordPlugin.class.getSimpleName();

	static final Uri APP_INFO = Uri.parse("content://com.welravia.android.mc.app/appinfo");

	static final Uri HIS_RECORD = Uri.parse("content://com.welravia.android.mc.app/hisrecord");

	/** The app whose columns have the given values, or null. */
	public static AppInfo getAppInfo(Context context, String[] columns, String[] values) {
		// Builds one equality test per column, e.g. {"package_name", "aid"} gives "package_name=?
		// AND aid=?". The values must match the columns in count and order.
		StringBuilder where = new StringBuilder();
		for (String column : columns) {
			where.append(where.length() == 0 ? "" : " AND ").append(column).append("=?");
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(APP_INFO, null, where.toString(), values, null);
			// Only the first matching row is used; a null cursor, no match or an exception all
			// give null.
			if (c != null && c.moveToFirst()) {
				return new AppInfo(c.getInt(c.getColumnIndex("is_receive")));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getAppInfo exception:" + e.getMessage());
		} finally {
			// Runs even when the row was returned above, so the cursor is always closed.
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	public static void insertHisRecord(Context context, HisRecord record) {
		ContentValues values = new ContentValues();
		values.put("title", record.getTitle());
		values.put("content", record.getContent());
		values.put("package_name", record.getPackageName());
		// Stored as epoch milliseconds. A null push time throws here, before the try, and so
		// reaches the caller.
		values.put("push_time", record.getPushTime().getTime());
		values.put("extra_data", record.getExtraData());
		try {
			context.getContentResolver().insert(HIS_RECORD, values);
		} catch (Exception e) {
			LogUtil.e(TAG, "insertHisRecord exception:" + e.getMessage());
		}
	}
}

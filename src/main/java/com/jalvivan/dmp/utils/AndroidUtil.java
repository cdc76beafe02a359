/*
 * Stores and reads variable-length string lists in the app's default SharedPreferences, and sets
 * an activity's header title text. A list is kept as one entry per item under key_0, key_1 and so
 * on, plus a key_count entry holding its length. saveStringArray and loadStringArray both depend
 * on that layout. Every read and write goes through getSharedPreferences, which caches a single
 * instance in a static field.
 */
package com.jalvivan.dmp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalvivan.dmp.R;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

	/**
	 * Filled on the first getSharedPreferences call; later calls reuse it whatever context they
	 * pass.
	 */
	public static SharedPreferences sPref = null;
	/**
	 * 设置头部标题文字
	 * 
	 * @param activity
	 *            Activity
	 * @param str
	 *            要显示的标题文字
	 */

	public static void setTextView2(Activity activity, String str) {
		// The activity's layout must contain R.id.top_title; otherwise findViewById returns null
		// and setText throws.
		TextView title_tv = (TextView) activity.findViewById(R.id.top_title);
		title_tv.setText(str);
	}

	/**
	 * 需要存储String数组的时候可以使用这个方法，可以存储长度不定的String数组（平时在SharedPreferences中存放长度不定的数组是不容易的）
	 * 
	 * @param context
	 * @param key
	 * @param data
	 */
	public static void saveStringArray(Context context, String key,
			List<String> data) {
		SharedPreferences sPref = getSharedPreferences(context);
		SharedPreferences.Editor editor = sPref.edit();
		// The old count is read first so leftover items from a longer list get removed; saving 2
		// items over 5 removes key_0 to key_4, then writes key_0, key_1 and a count of 2.
		int number = sPref.getInt(key + "_count", 0);
		for (int i = 0; i < number; i++) {
			editor.remove(key + "_" + i);
		}
		for (int i = 0; i < data.size(); i++) {
			editor.putString(key + "_" + i, data.get(i));
		}
		editor.putInt(key + "_count", data.size());

		// The removals and puts are written in one synchronous commit.
		editor.commit();
	}

	/**
	 * 取出String数组
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static List<String> loadStringArray(Context context, String key) {
		List<String> values = new ArrayList<String>();
		SharedPreferences sPref = getSharedPreferences(context);
		// A missing count gives 0, so an unknown key yields an empty list.
		int number = sPref.getInt(key + "_count", 0);
		for (int i = 0; i < number; i++) {
			String s = getStringValue(context, key + "_" + i);
			values.add(s);
		}
		return values;
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sPref;
	}

	/**
	 * 获取String类型的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringValue(Context context, String key) {
		SharedPreferences sPref = getSharedPreferences(context);
		// Absent keys return an empty string, never null.
		return sPref.getString(key, "");
	}
}

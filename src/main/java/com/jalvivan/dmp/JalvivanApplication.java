/*
 * Holds process-wide state for the app: onCreate stores this instance in two static fields,
 * creates the gesture-password helper and loads two saved config strings. Activities register
 * themselves so exit() can finish them all before ending the process. Display metrics are read
 * from the current activity once and then reused. Config values live in private SharedPreferences
 * and every setter writes through at once, so memory and storage stay in step.
 */
package com.jalvivan.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;

import com.jalvivan.dmp.bean.ContactInfo;
import com.way.view.LockPatternUtils;

import java.util.LinkedList;
import java.util.List;

public class JalvivanApplication extends Application{
	/**
	 * Entries are added by addActivity and nothing in this class removes them, so exit() finishes
	 * every activity ever registered, in the order added.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private Activity activity = null;
	private DisplayMetrics displayMetrics = null;
	private String prefFileName = "dmp.jalvivan.com";
	/**
	 * Both this field and application are null until onCreate runs, so getInstance() must not be
	 * called earlier.
	 */
	private static JalvivanApplication mInstance;
	private String imsi = "";
	private String isFirst;
	static  JalvivanApplication application;
	// 手势密码的方法类
	private LockPatternUtils mLockPatternUtils;
	// 单例模式
	public static JalvivanApplication getInstance() {

		return mInstance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// finish() only asks each activity to close; exiting with status 0 ends the process right
		// after those requests are queued.
		System.exit(0);
	}

	//系统通讯录
	private List<ContactInfo> ContactInfo;
	public List<ContactInfo> getContactInfo() {
		return ContactInfo;
	}

	public void setContactInfo(List<ContactInfo> contactInfo) {
		ContactInfo = contactInfo;
	}

	@Override
	public void onCreate() {

		mInstance = this;
		application = this;
		// 初始化手势密码
		mLockPatternUtils = new LockPatternUtils(this);
		// A key never saved reads back as "", so on first launch both fields start empty.
		isFirst = getConfigValue("isFirstImsi");
		imsi = getConfigValue("FirstImsi");
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getPrefFileName() {
		return prefFileName;
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	public DisplayMetrics getDisplayMetrics() {

		DisplayMetrics out = null;

		// Once metrics come from a real activity they are cached and returned on every later call,
		// even if the window size changes.
		if (displayMetrics != null) {

			out = displayMetrics;

		} else {

			Activity act = this.getActivity();
			if (act != null) {

				Display display = this.getActivity().getWindowManager()
						.getDefaultDisplay();
				displayMetrics = new DisplayMetrics();
				display.getMetrics(displayMetrics);
				out = displayMetrics;

			} else {

				// This 480 by 800 fallback is not cached, so a later call made after setActivity()
				// still computes the real metrics.
				out = new DisplayMetrics();
				out.widthPixels = 480;
				out.heightPixels = 800;
			}

		}
		return out;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
		// Writes through to storage, so onCreate reloads the same value on the next process start.
		this.saveConfig("FirstImsi", imsi);
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
		this.saveConfig("isFirstImsi", isFirst);
	}

	/**
	 * This uses the "cn.welravia.mnn.set" file, not getPrefFileName(). A null value is stored as "",
	 * so it reads back the same as a missing key. commit() writes before returning.
	 */
	public void saveConfig(String key, CharSequence value) {
		SharedPreferences prefs = getSharedPreferences(
				"cn.welravia.mnn.set", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (value == null) {
			editor.putString(key, "");
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public String getConfigValue(String key) {
		SharedPreferences prefs = getSharedPreferences(
				"cn.welravia.mnn.set", MODE_PRIVATE);
		return prefs.getString(key, "");

	}

}

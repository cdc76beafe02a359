/*
 * Reads the facts about the app that the usage agent sends, and stores in private preferences the
 * date string of the last update check.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * The app's facts the usage agent sends, and the day of its last update check.
 */
public class AppUtils {
	private static final String PREFS = "usragent";
	private static final String CHECK_DATE_KEY = "checkdate";

	public static String getCheckDate(Context context) {
		// Gives an empty string until a date has been saved.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CHECK_DATE_KEY, "");
	}

	public static void saveCheckDate(Context context, String date) {
		// commit writes before returning, so a read right after sees the new date.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CHECK_DATE_KEY, date).commit();
	}

	/** The project the update server knows the app by: its package. */
	public static String getProjectId(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersion(Context context) {
		try {
			// An empty string when the package can't be found, so callers never get an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/**
	 * True only when external storage is mounted for reading and writing.
	 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

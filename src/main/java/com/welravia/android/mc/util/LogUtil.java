/*
 * Wraps android.util.Log so that a null message logs as "null". Only e also writes to disk, and it
 * never throws.
 */
package com.welravia.android.mc.util;

import android.util.Log;

import com.welravia.mimsc.client.util.AndroidSysUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The MC client's log; errors are also kept in data/mc_excep.txt on the SD card for the log upload. */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		if (!AndroidSysUtil.checkSdCardStatus()) {
			return;
		}
		try {
			File dir = new File(AndroidSysUtil.getSdCardRootPath(), "data");
			dir.mkdirs();
			// Opened in append mode, so each error adds a timestamped line and earlier entries
			// stay.
			FileOutputStream out = new FileOutputStream(new File(dir, "mc_excep.txt"), true);
			try {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				out.write((time + " " + tag + ": " + msg + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception ignored) {
		}
	}
}

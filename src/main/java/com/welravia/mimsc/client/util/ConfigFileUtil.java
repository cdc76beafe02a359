/*
 * Each call loads the whole properties file, changes it and writes it back. The synchronized
 * static methods serialize this within one process only; no file lock is taken.
 */
package com.welravia.mimsc.client.util;

import com.welravia.android.mc.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** Settings of the MC client, kept as properties files in the shared data folder of the SD card. */
public class ConfigFileUtil {

	public static final String TAG = ConfigFileUtil.class.getSimpleName();

	private static final String INFO_ID_FILE = "mc_infoid.properties";

	/**
	 * A null value removes the key instead of storing it.
	 */
	public static synchronized void setValue(String file, String key, String value) {
		Properties props = load(file);
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		store(file, props);
	}

	public static synchronized String getValue(String file, String key) {
		return load(file).getProperty(key);
	}

	/** Keeps the id of a received message; 2 when it was kept already, else 1. */
	public static synchronized int saveInfoId(String fid, String uid) {
		// Keys are "fid|uid" and values are the time of first receipt in milliseconds; this code
		// never removes them.
		Properties ids = load(INFO_ID_FILE);
		String key = fid + "|" + uid;
		if (ids.containsKey(key)) {
			return 2;
		}
		ids.setProperty(key, String.valueOf(System.currentTimeMillis()));
		store(INFO_ID_FILE, ids);
		return 1;
	}

	private static File file(String name) {
		File dir = new File(AndroidSysUtil.getSdCardRootPath(), "data");
		// Called on every access, so the folder exists before each read or write.
		dir.mkdirs();
		return new File(dir, name);
	}

	private static Properties load(String name) {
		Properties props = new Properties();
		File f = file(name);
		// A missing file gives empty properties. A read error is logged, and whatever was loaded
		// up to that point is returned.
		if (f.exists()) {
			try {
				FileInputStream in = new FileInputStream(f);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "load " + name + ":" + e.getMessage());
			}
		}
		return props;
	}

	private static void store(String name, Properties props) {
		try {
			FileOutputStream out = new FileOutputStream(file(name));
			try {
				// Overwrites the file; a failed write is only logged.
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "store " + name + ":" + e.getMessage());
		}
	}
}

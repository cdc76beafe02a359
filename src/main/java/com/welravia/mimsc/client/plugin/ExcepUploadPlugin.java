/*
 * Reads the log file from the data folder of the SD card, keeps the lines whose time falls in
 * range, and POSTs them as one JSON body with the client id, the package name and lt to the
 * logUpload action.
 */
package com.welravia.mimsc.client.plugin;

import android.content.Context;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.CmdTaskRunnable;
import com.welravia.mimsc.client.MCConstants;
import com.welravia.mimsc.client.util.AndroidSysUtil;
import com.welravia.mimsc.client.util.HttpClientUtil;
import com.welravia.mimsc.core.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the client's log lines (each starts with its time, "yyyy-MM-dd HH:mm:ss") written between
 * st and et, at most ln of them; with ndf 1 the log is then moved to its backup file.
 */
public class ExcepUploadPlugin {

	public static final String TAG = ExcepUploadPlugin.class.getSimpleName();

	public static void upload(Context context, String st, String et, int ln, String srcFile, String bakFile,
			int lt, int ndf) {
		File dir = new File(AndroidSysUtil.getSdCardRootPath(), "data");
		File src = new File(dir, srcFile);
		// No log file means nothing is sent.
		if (!src.exists()) {
			return;
		}
		try {
			JSONArray lines = new JSONArray();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(src), "UTF-8"));
			try {
				String line;
				// Stops once ln lines are kept; with ln of 0 or less an empty logs array is still
				// sent.
				while ((line = in.readLine()) != null && lines.length() < ln) {
					String time = line.length() >= 19 ? line.substring(0, 19) : "";
					// Plain string comparison orders these times because the format is fixed width
					// with the largest unit first. Both ends are inclusive.
					if (time.compareTo(st) >= 0 && time.compareTo(et) <= 0) {
						lines.put(line);
					}
				}
			} finally {
				in.close();
			}
			JSONObject req = new JSONObject();
			req.put("cid", CmdTaskRunnable.getClientid());
			req.put("pn", context.getPackageName());
			req.put("lt", lt);
			req.put("logs", lines);
			String resp = HttpClientUtil.executePost(MCConstants.REMOTE_ADDRESS + "?action=logUpload", req.toString());
			// executePost returns null on a non-200 answer, so a failed upload keeps the file in
			// place.
			if (StringUtil.isNotBank(resp) && ndf == 1) {
				src.renameTo(new File(dir, bakFile));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "upload exception:" + e.getMessage());
		}
	}
}

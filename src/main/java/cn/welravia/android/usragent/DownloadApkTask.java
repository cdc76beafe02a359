/*
 * Downloads an APK on a background thread into the root of external storage, named after the last
 * part of the URL. A horizontal progress dialog shows the percent done. The installer opens on
 * success and a toast appears on failure. The dialog is made in onPreExecute and dismissed in
 * onPostExecute, both on the UI thread, and progress updates reach it in between.
 */
package cn.welravia.android.usragent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.welravia.android.usragent.common.UserAgentLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK to the SD card, showing the progress, then starts its installer.
 */
class DownloadApkTask extends AsyncTask<String, Integer, File> {
	private final Context context;
	private ProgressDialog progress;

	DownloadApkTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setMessage("正在下载新版本...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(100);
		progress.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			URLConnection conn = new URL(urls[0]).openConnection();
			int length = conn.getContentLength();
			// The text after the last '/', so ".../app-2.apk" is saved as app-2.apk.
			String name = urls[0].substring(urls[0].lastIndexOf('/') + 1);
			File file = new File(Environment.getExternalStorageDirectory(), name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// A long, so total × 100 can't overflow on large files.
			long total = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				total += n;
				// When the server gives no length (-1), no progress is published and the bar stays
				// at 0. Otherwise 500,000 of 2,000,000 bytes shows 25.
				if (length > 0) {
					publishProgress((int) (total * 100 / length));
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			UserAgentLog.error("DownloadApkTask", String.valueOf(e));
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		progress.dismiss();
		if (file == null) {
			Toast.makeText(context, "下载出错，请稍后重试！", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

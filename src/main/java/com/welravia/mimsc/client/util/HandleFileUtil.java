/*
 * run takes the lock, reads the file, passes the lines to the SynsHandler and rewrites the file
 * with what it returns, releasing the lock in every case. SynchronizedUploadUtil calls run
 * directly on its own thread.
 */
package com.welravia.mimsc.client.util;

import com.welravia.android.mc.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** Under the lock, reads the records of a file (one a line), lets the handler change them and writes them back. */
public class HandleFileUtil implements Runnable {

	public static final String TAG = HandleFileUtil.class.getSimpleName();

	private final FileSyncLock lock;

	private final File file;

	private final SynsHandler handler;

	public HandleFileUtil(FileSyncLock lock, String dir, String fileName, SynsHandler handler) {
		this.lock = lock;
		this.file = new File(dir, fileName);
		this.handler = handler;
	}

	@Override
	public void run() {
		// Without the lock, neither the handler nor the file is touched.
		if (!lock.lock()) {
			LogUtil.e(TAG, "no lock for " + file);
			return;
		}
		try {
			List<String> records = new ArrayList<String>();
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						// Blank lines are dropped, so the handler never sees empty records.
						if (line.length() > 0) {
							records.add(line);
						}
					}
				} finally {
					in.close();
				}
			}
			List<String> kept = handler.handle(records);
			// The file is always rewritten and is created if missing; an empty returned list
			// leaves it empty.
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (String record : kept) {
					out.write(record + "\n");
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, file + ":" + e.getMessage());
		} finally {
			lock.unlock();
		}
	}
}

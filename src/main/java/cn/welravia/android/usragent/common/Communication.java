/*
 * Sends the usage agent's JSON requests on a new thread and hands the answer body, or null on any
 * failure, to the callback on the main thread. No thread is started when the network is down.
 */
package cn.welravia.android.usragent.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welravia.hyy.api.NetworkHttpManager;

/**
 * Talks to the usage agent's server: posts JSON and hands the answer (null when it failed) to the
 * callback on the main thread.
 */
public class Communication {
	private static final String CHECK_UPDATE_URL = "http://useragent.example/usragent/checkupdate";

	private final Context context;

	public Communication(Context context) {
		this.context = context;
	}

	public interface Callback {
		void excute(String result);
	}

	/** Sends the update check; false when it could not be sent (no network). */
	public boolean checkUpdate(String jsonParams, Callback callback) {
		// When this returns false the callback is never called, so the caller must handle that
		// case itself.
		if (!NetworkHttpManager.isNetworkAvailable(context)) {
			return false;
		}
		post(CHECK_UPDATE_URL, jsonParams, callback);
		return true;
	}

	private static void post(final String url, final String json, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Stays null when the request throws, which tells the callback that it failed.
				String result = null;
				try {
					result = NetworkHttpManager.request(url, "application/json;charset=UTF-8", json);
				} catch (Exception e) {
					UserAgentLog.error("Communication", String.valueOf(e));
				}
				final String answer = result;
				main.post(new Runnable() {
					public void run() {
						callback.excute(answer);
					}
				});
			}
		}).start();
	}
}

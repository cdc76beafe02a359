/*
 * Helpers for the share module. Toasts are posted to the main looper, so any thread may call.
 * Share records are posted as a form on a background thread, with failures only logged. Each link
 * in a text is replaced by its short link on a background thread, and the result is handed back
 * through a callback on the main thread.
 */
package cn.welravia.android.data189.social.share.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import com.welravia.hyy.api.NetworkHttpManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 分享工具: toasts from any thread, the record of a finished share, and the text with its links
 * made short before it is sent.
 */
public final class Utils {

	/** 短地址转化完成 */
	public interface ConvertCallback {
		void onConvertComplete(String msg);
	}

	/** The share-record and short-link services (placeholder address). */
	static final String SHARE_RECORD_URL = "http://share-api.example/sns/shareRecord";
	static final String SHORT_URL = "http://share-api.example/sns/shortUrl";

	/**
	 * Matches http or https followed by URL characters; a link ends at the first space, comma or
	 * other character outside the class.
	 */
	private static final Pattern LINK = Pattern.compile("https?://[\\w\\-./?%&=:#~+]+");

	/**
	 * Built on the main looper, so every runnable posted to it runs on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Utils() {
	}

	/** Shows on the main thread, whichever thread calls; a null message shows as empty. */
	public static void showToast(final Context c, final String msg, final boolean longDuration) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(c, msg == null ? "" : msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 提交分享记录: device, target, app name and version, posted off the main thread. */
	public static void snsShareRequest(final Context c, final ShareType type) {
		// The instance is built for its effect on DeviceUuid, before the static getDeviceUuid call
		// below reads it.
		new DeviceUuid(c);
		// Built on the calling thread because it reads resources, and URL-encoded so spaces or &
		// in the app name can't break the form.
		final String form = "device_id=" + Uri.encode(DeviceUuid.getDeviceUuid()) + "&share_type=" + type.name()
				+ "&app_name=" + Uri.encode(text(c, "ffsocialsns_app_name"))
				+ "&app_version=" + Uri.encode(text(c, "ffsocialsns_app_version"));
		new Thread() {
			@Override
			public void run() {
				try {
					Log.d("Utils", "share record: " + post(SHARE_RECORD_URL, form));
				} catch (Exception e) {
					Log.e("Utils", "share record failed", e);
				}
			}
		}.start();
	}

	/**
	 * 短地址转化: each link of the text is replaced by its short link. The callback always runs,
	 * on the main thread; a link that could not be shortened stays as it is.
	 */
	public static void convertMsg(final Context c, final String msg, final ShareType type, final ConvertCallback cb) {
		new Thread() {
			@Override
			public void run() {
				StringBuffer out = new StringBuffer();
				// A null message is matched as empty text, so no request is made and the callback
				// gets null.
				Matcher m = LINK.matcher(msg == null ? "" : msg);
				while (m.find()) {
					String link = m.group();
					try {
						link = new JSONObject(post(SHORT_URL, "url_long=" + Uri.encode(link) + "&share_type=" + type.name()))
								.getString("url_short");
					} catch (Exception e) {
						Log.e("Utils", "short link failed: " + link, e);
					}
					// quoteReplacement stops a $ or \ in the short link from being read as a group
					// reference.
					m.appendReplacement(out, Matcher.quoteReplacement(link));
				}
				m.appendTail(out);
				final String converted = msg == null ? null : out.toString();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						cb.onConvertComplete(converted);
					}
				});
			}
		}.start();
	}

	private static String text(Context c, String name) {
		int id = ResourceFinder.initFBResource(c).findString(name);
		// A missing resource gives an id of 0, which becomes an empty string in the form.
		return id > 0 ? c.getString(id) : "";
	}

	/** A form POST; the answer's body, or an exception for any status but 200. */
	private static String post(String url, String form) throws Exception {
		return NetworkHttpManager.request(url, "application/x-www-form-urlencoded;charset=UTF-8", form);
	}
}

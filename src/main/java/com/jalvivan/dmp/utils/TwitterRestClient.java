/*
 * Static wrapper around one shared AsyncHttpClient. Each call first applies the proxy named in the
 * system properties.
 */
package com.jalvivan.dmp.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The one HTTP client of the screens; callers give absolute URLs. */
public class TwitterRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		useProxySetting();
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		useProxySetting();
		client.post(url, params, responseHandler);
	}

	/** Goes through the proxy that the system properties name, if any. */
	private static void useProxySetting() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && port != null) {
			// A non-numeric port throws NumberFormatException here. Once set, the proxy stays on
			// the shared client even if the properties are cleared later.
			client.setProxy(host, Integer.parseInt(port));
		}
	}
}

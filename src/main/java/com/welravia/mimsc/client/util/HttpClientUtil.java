/*
 * Sends one JSON POST and reads the whole answer as UTF-8 text. Connection and I/O errors are
 * thrown to the caller, while a non-200 status is returned as null.
 */
package com.welravia.mimsc.client.util;

import com.welravia.mimsc.client.MCConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {

	/** POSTs the JSON text; the answer's body, or null when the server does not answer 200. */
	public static String executePost(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The same timeout applies to connecting and to each read.
			conn.setConnectTimeout(MCConstants.HTTP_TIMEOUT);
			conn.setReadTimeout(MCConstants.HTTP_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs after every return and every exception.
			conn.disconnect();
		}
	}
}

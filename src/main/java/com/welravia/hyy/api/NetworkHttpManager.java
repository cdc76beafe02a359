/*
 * Plain HttpURLConnection helpers: a connectivity check, and one blocking request. The request
 * sends an optional UTF-8 body, rejects any status but 200 and returns the whole answer as UTF-8
 * text.
 */
package com.welravia.hyy.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHttpManager {

    /** True when the phone has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GETs the address (POSTs the body when one is given) and returns the answer's text. */
    public static String request(String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to 15 s before a timeout exception.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (body != null) {
            // Enabling output makes HttpURLConnection send a POST; with a null body the request
            // stays a GET.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            text.write(buf, 0, n);
        }
        in.close();
        // Decoded only after all bytes are read, so a multibyte character split across two
        // 4096-byte reads stays intact.
        return text.toString("UTF-8");
    }
}

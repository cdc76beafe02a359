package com.weibo.sdk.android.net;

import android.util.Base64;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Sina Weibo Android SDK's HTTP client (not served). It speaks plain HTTP, so the
 * proxy setting (http.proxyHost) takes every call to the servers' stand-in; a picture file goes as
 * a base64 form field "pic". An answer other than 200 is a WeiboException with the status code.
 */
public class HttpManager {

    public static String openUrl(String url, String method, WeiboParameters params, String file)
            throws WeiboException {
        try {
            return open(url, method, params, file);
        } catch (IOException e) {
            throw new WeiboException(String.valueOf(e), 0);
        }
    }

    static String open(String url, String method, WeiboParameters params, String file)
            throws IOException, WeiboException {
        if (file != null) {
            params.remove("pic");
            params.add("pic", Base64.encodeToString(readAll(new FileInputStream(new File(file))), Base64.NO_WRAP));
        }
        String query = params.encodeUrl();
        String plain = url.replaceFirst("^https://", "http://");
        boolean get = "GET".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? plain + "?" + query : plain).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod(method);
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = in == null ? "" : new String(readAll(in), "UTF-8");
        if (code != 200) {
            throw new WeiboException(body, code);
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

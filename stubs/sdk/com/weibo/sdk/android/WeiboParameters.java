package com.weibo.sdk.android;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Sina Weibo Android SDK (not served): the parameters of a request, in order. */
public class WeiboParameters {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** "k1=v1&k2=v2", each part URL-encoded. */
    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}

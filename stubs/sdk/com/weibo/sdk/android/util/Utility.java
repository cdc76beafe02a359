package com.weibo.sdk.android.util;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the Sina Weibo Android SDK (not served): reading answers into Bundles of strings. */
public class Utility {

    /** The query parameters of a URL (and those after '#'), each as a string. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
        for (String key : uri.getQueryParameterNames()) {
            values.putString(key, uri.getQueryParameter(key));
        }
        return values;
    }

    /** The top-level fields of a JSON text, each as a string; an unreadable text gives none. */
    public static Bundle parseJsonUrl(String json) {
        Bundle values = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                values.putString(key, object.getString(key));
            }
        } catch (JSONException e) {
            // no fields
        }
        return values;
    }
}

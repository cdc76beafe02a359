package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Tencent Weibo Android SDK (not served): the SDK's store of the sign-in values.
 * A value never stored reads as "".
 */
public class Util {
    private static final String PREFERENCES_NAME = "tencent_weibo_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePersistent(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void clearSharePersistent(Context context) {
        prefs(context).edit().clear().commit();
    }
}

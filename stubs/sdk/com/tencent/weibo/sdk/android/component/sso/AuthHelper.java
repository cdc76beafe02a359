package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo Android SDK's sign-in through the Tencent Weibo app (not served).
 * That app is not on this machine, so auth reports it as not installed and the caller signs in on
 * the web page instead.
 */
public class AuthHelper {
    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
        listener = l;
    }

    /**
     * Always reports the app as missing, unlike the SDK, which checks for it first.
     */
    public static boolean auth(Context context, String state) {
        if (listener == null) {
            return false;
        }
        listener.onWeiBoNotInstalled();
        return false;
    }

    public static void unregister(Context context) {
        listener = null;
    }
}

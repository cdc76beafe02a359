package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Stand-in for the Sina Weibo Android SDK's token store (not served), with the signed-in user's
 * id, name and picture beside the token. A value never stored reads as "".
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context).edit().putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime()).commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(prefs(context).getString("token", ""));
        token.setExpiresTime(prefs(context).getLong("expiresTime", 0));
        token.setUid(getUserId(context));
        return token;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static void setUserId(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).commit();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static void setUserName(Context context, String name) {
        prefs(context).edit().putString("userName", name).commit();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("userName", "");
    }

    public static void setUserHeadImg(Context context, String url) {
        prefs(context).edit().putString("userHeadImg", url).commit();
    }

    public static String getUserHeadImg(Context context) {
        return prefs(context).getString("userHeadImg", "");
    }
}

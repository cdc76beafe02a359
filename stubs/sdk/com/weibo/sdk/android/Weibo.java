package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Sina Weibo Android SDK (not served): the app's key and redirect address, and
 * the web sign-in page, opened in the browser.
 */
public class Weibo {
    public static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    private static Weibo instance;
    private final String appKey;
    private final String redirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null || !instance.appKey.equals(appKey) || !instance.redirectUrl.equals(redirectUrl)) {
            instance = new Weibo(appKey, redirectUrl);
        }
        return instance;
    }

    /** The sign-in page of this app: a code comes back at the redirect address. */
    public String getAuthorizeUrl() {
        return AUTHORIZE_URL + "?client_id=" + appKey + "&response_type=code&display=mobile&redirect_uri="
                + Uri.encode(redirectUrl);
    }

    /** Opens the sign-in page; the title is the one the page's window would show. */
    public void authorize(Context context, String title) {
        // Opens an outside browser and reports nothing back, unlike the Sina SDK, whose authorize
        // shows an in-app sign-in dialog and gives the token to a listener.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAuthorizeUrl()));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo Android SDK's single sign-on (not served): asks the Weibo app for a
 * token when one answers the sign-in intent, otherwise opens the web sign-in page. The Weibo app's
 * answer (access_token, expires_in, uid) comes back through authorizeCallBack.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    public static final String ACTION_SSO = "com.weibo.sdk.android.sso.AUTHORIZE";
    private final Activity activity;
    private final Weibo weibo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
        this.weibo = weibo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_SSO);
        intent.putExtra("redirect_uri", weibo.getAuthorizeUrl());
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            weibo.authorize(activity, null);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Anything but RESULT_OK with extras becomes onCancel here, so onError and
        // onWeiboException never fire; the Weibo SDK reports errors it finds in the answer through
        // them.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}

package com.tencent.weibo.sdk.android.component.sso;

/** Stand-in for the Tencent Weibo Android SDK (not served): the outcome of an app sign-in. */
public interface OnAuthListener {
    void onAuthPassed(String name, WeiboToken token);

    void onAuthFail(int result, String err);

    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();
}

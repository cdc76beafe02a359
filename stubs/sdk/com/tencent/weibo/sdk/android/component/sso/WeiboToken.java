package com.tencent.weibo.sdk.android.component.sso;

/** Stand-in for the Tencent Weibo Android SDK (not served): the token an app sign-in gives. */
public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
    public String omasKey;

    @Override
    public String toString() {
        return "accessToken=" + accessToken + " expiresIn=" + expiresIn + " openID=" + openID;
    }
}

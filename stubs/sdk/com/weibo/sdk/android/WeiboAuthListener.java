package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Sina Weibo Android SDK (not served): the outcome of a sign-in. */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}

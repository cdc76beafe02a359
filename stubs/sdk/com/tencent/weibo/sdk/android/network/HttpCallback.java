package com.tencent.weibo.sdk.android.network;

/** Stand-in for the Tencent Weibo Android SDK (not served): receives a request's ModelResult. */
public interface HttpCallback {
    void onResult(Object result);
}

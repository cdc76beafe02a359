package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo Android SDK (not served): a sign-in page that failed to load. */
public class WeiboDialogError extends Throwable {
    private final int errorCode;
    private final String failingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}

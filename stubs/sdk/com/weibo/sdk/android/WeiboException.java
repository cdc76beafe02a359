package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo Android SDK (not served): an error the Weibo server answered. */
public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

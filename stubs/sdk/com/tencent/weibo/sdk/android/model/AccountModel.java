package com.tencent.weibo.sdk.android.model;

/** Stand-in for the Tencent Weibo Android SDK (not served): the signed-in account's token. */
public class AccountModel {
    private final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK (not served by any registry): an access token and the
 * time it expires at.
 */
public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;
    private String uid = "";

    public Oauth2AccessToken() {
    }

    /** expiresIn is the token's lifetime in seconds, as the token answer gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        if (expiresIn != null && expiresIn.matches("\\d+") && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }
}

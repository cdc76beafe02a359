package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/** Stand-in for the Sina Weibo Android SDK (not served): posting a status, with or without a picture. */
public class StatusesAPI {
    private static final String API = "https://api.weibo.com/2/statuses/";
    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String status, String lat, String lon, RequestListener listener) {
        AsyncWeiboRunner.request(API + "update.json", params(status, lat, lon), "POST", listener);
    }

    /** file is the path of the picture; its bytes go with the status. */
    public void upload(String status, String file, String lat, String lon, RequestListener listener) {
        WeiboParameters params = params(status, lat, lon);
        params.add("pic", file);
        AsyncWeiboRunner.request(API + "upload.json", params, "POST", listener);
    }

    private WeiboParameters params(String status, String lat, String lon) {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", token.getToken());
        params.add("status", status);
        params.add("lat", lat);
        params.add("long", lon);
        return params;
    }
}

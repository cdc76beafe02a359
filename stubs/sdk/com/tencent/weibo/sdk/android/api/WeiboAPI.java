package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.HttpManager;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Tencent Weibo Android SDK (not served): posting a message, with or without a
 * picture. The request goes over plain HTTP (through the Sina stand-in's client, which the proxy
 * setting sends to the servers' stand-in); the callback runs on the main thread.
 */
public class WeiboAPI {
    private static final String API = "https://open.t.qq.com/api/t/";
    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    /** True when no sign-in is stored or its lifetime (seconds from AUTHORIZETIME) has passed. */
    public boolean isAuthorizeExpired(Context context) {
        String time = Util.getSharePersistent(context, "AUTHORIZETIME");
        String expiresIn = Util.getSharePersistent(context, "EXPIRES_IN");
        if (!time.matches("\\d+") || !expiresIn.matches("\\d+")) {
            return true;
        }
        return System.currentTimeMillis() / 1000 >= Long.parseLong(time) + Long.parseLong(expiresIn);
    }

    /**
     * Sends only content and format, and ignores lon, lat, syncflag and compatibleflag, unlike the
     * Tencent Weibo SDK, which sends the position and flags with the post.
     */
    public void addWeibo(Context context, String content, String format, double lon, double lat,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
        post(context, "add", content, format, null, callback);
    }

    public void addPic(Context context, String content, String format, double lon, double lat, Bitmap pic,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture goes as a Base64 PNG field, not as the multipart file upload the Tencent
        // Weibo SDK uses.
        pic.compress(Bitmap.CompressFormat.PNG, 100, png);
        post(context, "add_pic", content, format, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), callback);
    }

    private void post(Context context, String path, String content, String format, String pic,
            final HttpCallback callback) {
        final WeiboParameters params = new WeiboParameters();
        params.add("format", format);
        params.add("content", content);
        params.add("pic", pic);
        params.add("access_token", account.getAccessToken());
        params.add("openid", Util.getSharePersistent(context, "OPEN_ID"));
        params.add("oauth_consumer_key", Util.getSharePersistent(context, "CLIENT_ID"));
        params.add("oauth_version", "2.a");
        final String url = API + path;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                ModelResult result;
                try {
                    result = ModelResult.of(HttpManager.openUrl(url, "POST", params, null));
                } catch (WeiboException e) {
                    result = ModelResult.of(e.getMessage());
                }
                final ModelResult answer = result;
                main.post(new Runnable() {
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        }.start();
    }
}

package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** Stand-in for the WeChat Android SDK (not served in this package): the app's link to WeChat. */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat Android SDK (not served in this package): receives WeChat's calls. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

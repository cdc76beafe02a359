package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat Android SDK (not served in this package): WeChat's answer; errCode 0 is
 * sent, -2 cancelled by the user, -4 refused.
 */
public class BaseResp {
    public int errCode;
    public String transaction;
}

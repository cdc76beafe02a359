package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat Android SDK (not served in this package): a web page link. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat Android SDK (not served in this package): text content. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}

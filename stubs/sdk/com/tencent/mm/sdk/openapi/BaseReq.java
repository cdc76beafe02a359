package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat Android SDK (not served in this package): a request to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " type=" + getType() + " transaction=" + transaction;
    }
}

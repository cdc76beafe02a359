package im.yixin.sdk.channel;

import android.content.Intent;

import im.yixin.sdk.util.YixinConstants;

/** Stand-in for the Yixin Android SDK (not served): what Yixin says about itself when it starts. */
public class YXMessageProtocol {
    public final String appPackage;
    public final long sdkVersion;

    public YXMessageProtocol(Intent intent) {
        appPackage = intent.getStringExtra(YixinConstants.KEY_APP_PACKAGE);
        sdkVersion = intent.getLongExtra(YixinConstants.KEY_SDK_VERSION, 0);
    }
}

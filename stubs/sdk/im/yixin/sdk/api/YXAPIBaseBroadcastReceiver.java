package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * Stand-in for the Yixin Android SDK (not served): the receiver Yixin calls when it starts
 * (action ACTION_REFRESH_YXAPP); it registers the app with Yixin again, then tells the subclass.
 */
public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH_YXAPP = "im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP";

    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REFRESH_YXAPP.equals(intent.getAction())) {
            YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
            onAfterYixinStart(new YXMessageProtocol(intent));
        }
    }
}

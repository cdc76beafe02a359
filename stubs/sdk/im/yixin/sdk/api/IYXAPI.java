package im.yixin.sdk.api;

import android.content.Intent;

/** Stand-in for the Yixin Android SDK (not served): the app's link to Yixin. */
public interface IYXAPI {
    boolean isYXAppInstalled();

    boolean registerApp();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}

package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Yixin Android SDK (not served): the base of the screen Yixin opens in the app;
 * it hands the Intent it is started with to getIYXAPI().handleIntent.
 */
public abstract class BaseYXEntryActivity extends Activity implements IYXAPICallbackEventHandler {

    protected abstract IYXAPI getIYXAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIYXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIYXAPI().handleIntent(intent, this);
    }
}

/*
 * Binds to the main looper explicitly, so it can be constructed on any thread, even one without a
 * looper of its own.
 */
package com.jalvivan.dmp.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The Handler a screen gives its worker threads: their messages are handled on the main thread.
 * Some screens build it before their Activity field is set, so the Activity may be null.
 */
public class BaseHandler extends Handler {

    public BaseHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}

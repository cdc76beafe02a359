/*
 * Stores the given context and exposes nothing else.
 */
package com.way.view;

import android.content.Context;

/** Keeper of the gesture password; the app only creates it. */
public class LockPatternUtils {
    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }
}

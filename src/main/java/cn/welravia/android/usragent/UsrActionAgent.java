/*
 * Times how long each screen stays in front, keeping the name and start time of the latest resumed
 * screen in static fields. A screen's onPause logs its time only if onResume was last called for
 * that same screen.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.util.Log;

/**
 * Records how long each screen is shown. No server address for these records is in the code, so they
 * are kept in the log only.
 */
public class UsrActionAgent {
    private static final String TAG = "UsrActionAgent";
    private static String screen;
    private static long resumedAt;

    public static void onResume(Context context) {
        screen = context.getClass().getName();
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        // A pause from another screen is ignored, and clearing the name makes a second pause log
        // nothing.
        if (context.getClass().getName().equals(screen)) {
            Log.i(TAG, screen + " shown " + (System.currentTimeMillis() - resumedAt) + " ms");
            screen = null;
        }
    }

    public static void onAppEnd(Context context) {
        Log.i(TAG, "app end " + context.getPackageName());
    }
}

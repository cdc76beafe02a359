/*
 * Launches the app from StartActivity and follows the chain of started activities for up to ten
 * hops, calling later(2000) before each. It then prints the class and texts of the screen it stops
 * on, and on the main screen it also builds and prints the current tab's activity. It asserts
 * nothing and only reports.
 */
package com.jalvivan.dmp;

import android.app.Activity;
import android.content.Intent;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): launches the app from its launcher entry in Robolectric, with the
 * servers' stand-in running, follows the screens it opens and prints where it lands.
 */
public class StartApp extends AppTest {

    @Test
    public void run() {
        Activity screen = start(StartActivity.class);
        // The ten-hop cap ends the walk even if screens keep opening one another.
        for (int hops = 0; hops < 10; hops++) {
            later(2000);
            Intent opened = next(screen);
            // A null next intent means the screen started nothing, so the walk stops there.
            if (opened == null) {
                break;
            }
            // Each opened activity is built and set up with the very intent that started it.
            screen = Robolectric.buildActivity(activity(opened), opened).setup().get();
        }
        later(2000);
        System.out.println("Landed on: " + screen.getClass().getName());
        System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
        if (screen instanceof DualmodephoneActivity) {
            Intent tab = currentTab(screen);
            Activity shown = Robolectric.buildActivity(activity(tab), tab).setup().get();
            System.out.println("Tab shown: " + shown.getClass().getName());
            System.out.println("Texts: " + texts(shown.getWindow().getDecorView()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Checks where StartActivity sends the user: on a first launch it hands off to SplashInitActivity
 * and that screen to RegisterActivity, each hand-off checked only after later(1500); on a later
 * launch from a dial Intent it goes straight to SplashActivity and finishes.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jalvivan.dmp.activity.RegisterActivity;
import com.jalvivan.dmp.activity.SplashActivity;
import com.jalvivan.dmp.activity.SplashInitActivity;
import com.jalvivan.dmp.activity.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheIntroductionThenLaterLaunchesTheSplash() {
        StartActivity first = start(StartActivity.class);
        later(1500);
        Intent init = next(first);
        assertEquals(SplashInitActivity.class.getName(), init.getComponent().getClassName());
        SplashInitActivity splash = start(SplashInitActivity.class, init);
        later(1500);
        assertEquals(RegisterActivity.class.getName(), next(splash).getComponent().getClassName());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000"));
        dial.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity again = start(StartActivity.class, dial);
        Intent splashIntent = next(again);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The dialled number is expected as the fromnumber extra without its tel: scheme, and no
        // later() call comes before this hand-off.
        assertEquals("13800000000", splashIntent.getStringExtra("fromnumber"));
        assertTrue(again.isFinishing());
    }
}

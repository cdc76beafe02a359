/*
 * Waits a fixed time on a start picture, then opens either the registration screen or the main
 * screen and finishes itself. The picture comes from layout(), which subclasses override to reuse
 * the same timing and routing. The "fromnumber" extra of the starting intent is handed on to
 * whichever screen follows.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.utils.StringUtils;

/**
 * Splash shown at each start after the first: shows the start picture, then goes on to the main screen
 * with the number the app was started for, or to RegisterActivity while no main number is stored.
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before moving on.
     */
    private static final int SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout());
        JalvivanApplication.getInstance().addActivity(this);
        // Created on the main thread in onCreate, so run() executes there once the delay has
        // passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No main number stored yet: bind one first.
                String localNumber = getSharedPreferences("localNumber", Context.MODE_PRIVATE).getString("localNumber", " ");
                Intent intent = new Intent(SplashActivity.this,
                        StringUtils.isEmpty(localNumber) ? RegisterActivity.class : DualmodephoneActivity.class);
                intent.putExtra("fromnumber", getIntent().getStringExtra("fromnumber"));
                startActivity(intent);
                // Removes the splash, so Back from the next screen does not return to it.
                finish();
            }
        }, SPLASH_TIME);
    }

    protected int layout() {
        return R.layout.index;
    }
}

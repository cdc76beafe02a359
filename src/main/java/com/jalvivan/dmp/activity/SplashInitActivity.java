/*
 * Reuses SplashActivity's delay and routing unchanged; only the layout returned by layout()
 * differs.
 */
package com.jalvivan.dmp.activity;

import com.jalvivan.dmp.R;

/** Splash of the first use: the introduction picture, then on like every start. */
public class SplashInitActivity extends SplashActivity {

    @Override
    protected int layout() {
        return R.layout.index_ad;
    }
}

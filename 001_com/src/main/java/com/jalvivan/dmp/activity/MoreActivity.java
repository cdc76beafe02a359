package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;

/** The "more" tab: one entry for each of the app's screens that no other screen starts. */
public class MoreActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lo_more);
        JalvivanApplication.getInstance().addActivity(this);
        entry(R.id.sharem, ShareActivity.class);
    }

    /** The entry of the given id opens the given screen. */
    private void entry(int id, Class<?> screen) {
        View v = findViewById(id);
        v.setTag(screen);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, (Class<?>) v.getTag()));
    }
}

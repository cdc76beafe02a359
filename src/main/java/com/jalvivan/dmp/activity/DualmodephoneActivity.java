/*
 * The main tab screen. On creation it starts the core, phone-listening and location services. It
 * builds one tab per top-level screen from this screen's launch intent and links the bottom radio
 * group to the tabs. Checking a radio button selects a tab by tag. A new intent can switch back to
 * the call log tab.
 */
package com.jalvivan.dmp.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.service.PhoneListenService;
import com.jalvivan.dmp.utils.LocationService;
import com.jalvivan.dmp.view.AnimationTabHost;
import com.welravia.android.mc.MCCoreService;

/**
 * The main screen every flow returns to: a tab for each of the app's top-level screens, switched by the
 * radio buttons at the bottom.
 */
public class DualmodephoneActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    private AnimationTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lo_main);
        JalvivanApplication.getInstance().addActivity(this);
        startService(new Intent(this, MCCoreService.class));
        tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
        // Tabs whose content is an intent need the local activity manager, so this must come
        // before any addTab.
        tabHost.setup(getLocalActivityManager());
        addTab("calllog", CallLogActivity.class);
        addTab("sms", SMSActivity.class);
        addTab("more", MoreActivity.class);
        tabHost.setOpenAnimation(true);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        // The listener is set before the first check, so checking the call-log button also selects
        // its tab.
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.rb_call_log);
        startService(new Intent(this, PhoneListenService.class));
        startService(new Intent(this, LocationService.class));
    }

    private void addTab(String tag, Class<?> screen) {
        // Every tab's screen gets a copy of this screen's launch extras.
        Intent intent = new Intent(this, screen).putExtras(getIntent());
        TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
        tabHost.addTab(spec);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_call_log) {
            tabHost.setCurrentTabByTag("calllog");
        } else if (checkedId == R.id.rb_contact) {
            // The contact button selects the tab tagged "sms".
            tabHost.setCurrentTabByTag("sms");
        } else if (checkedId == R.id.rb_more) {
            tabHost.setCurrentTabByTag("more");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls return the newest intent. A true "number" extra returns
        // to the call log tab.
        setIntent(intent);
        if (intent.getBooleanExtra("number", false)) {
            ((RadioGroup) findViewById(R.id.rg_tabs)).check(R.id.rb_call_log);
        }
    }
}

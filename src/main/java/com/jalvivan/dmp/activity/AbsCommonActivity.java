/*
 * Base activity that hides the window title and gives subclasses typed save and read helpers over
 * one private preferences file. Every helper reopens that same file by name before use, so the
 * field only holds the latest handle and carries no state between calls. The three view hooks are
 * empty, and subclasses may override them.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.jalvivan.dmp.task.AsyncUpdate;

public abstract class AbsCommonActivity extends Activity implements AsyncUpdate{
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses have to call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void saveConfig(String key, CharSequence value) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value is stored as an empty string, so getConfigValue returns the same result for
        // a null save, an empty save and a key that was never saved.
        if (value == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public String getConfigValue(String key) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public void saveBoolConfig(String key, boolean value) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolConfig(String key) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public void saveLongConfig(String key, Long value) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public Long getLongConfig(String key) {
        sharedPreferences = this.getSharedPreferences("cn.welravia.mnn.set", Context.MODE_PRIVATE);
        // A key that was never saved reads back as -1.
        return sharedPreferences.getLong(key, -1L);
    }

    public void findViews() {}

    public void setViews() {}

    public void setListeners() {}
}

/*
 * Base activity that hides the window title and saves or reads string settings in its own private
 * preferences file, a different file from the one AbsCommonActivity uses, so values saved through
 * one base class are not seen through the other. Subclasses must implement the three view-setup
 * hooks.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

public abstract class AppActivity extends Activity{

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void saveConfig(String key, CharSequence value) {
        sharedPreferences = this.getSharedPreferences(
                "com.welravia.source.set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Null is stored as an empty string, the same value getConfigValue returns for a missing
        // key.
        if (value == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public String getConfigValue(String key) {
        sharedPreferences = this.getSharedPreferences(
                "com.welravia.source.set", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public abstract void findViews();
    public abstract void setViews();
    public abstract void setListeners();
}

/*
 * Every read and write opens the "phone_info" preferences file through prefs(), so all methods
 * share one store. Each save is its own edit committed synchronously, so a value written by one
 * method is visible to the next read at once. Passing null to putString removes the key, so saving
 * a bean with a null field erases that stored value and later reads return null.
 */
package com.jalvivan.dmp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvivan.dmp.bean.PhoneBean;

/**
 * Stores this phone's numbers and states in their own preferences file: main and sub number, sub
 * number state, black/white list states and whether the app is in its first use. The first-use flag
 * is kept apart from the "isFirst" file the screens keep themselves.
 */
public class PrefManager {
    private static final String PREFS_NAME = "phone_info";
    private static final String KEY_MAIN_PHONE = "mainPhone";
    private static final String KEY_SUB_PHONE = "subPhone";
    private static final String KEY_SUB_PHONE_STATE = "subPhoneState";
    private static final String KEY_BLACK_LIST_STATE = "blackListState";
    private static final String KEY_WHITE_LIST_STATE = "whiteListState";
    private static final String KEY_IS_FIRST_USE = "isFirstUse";

    /**
     * Created eagerly when the class loads; the class has no instance fields, only constants.
     */
    private static final PrefManager instance = new PrefManager();

    private PrefManager() {
    }

    public static PrefManager getInstance() {
        return instance;
    }

    /**
     * MODE_PRIVATE keeps the file to this app; every method goes through here, so the file name
     * lives in one place.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Never null; fields that were never stored are null. */
    public PhoneBean getPhoneFromSharedPreferences(Context context) {
        SharedPreferences prefs = prefs(context);
        PhoneBean bean = new PhoneBean();
        // The null defaults let callers tell a value never stored from one stored as text.
        bean.setMainPhone(prefs.getString(KEY_MAIN_PHONE, null));
        bean.setSubPhone(prefs.getString(KEY_SUB_PHONE, null));
        bean.setSubPhoneState(prefs.getString(KEY_SUB_PHONE_STATE, null));
        bean.setBlackListState(prefs.getString(KEY_BLACK_LIST_STATE, null));
        bean.setWhiteListState(prefs.getString(KEY_WHITE_LIST_STATE, null));
        return bean;
    }

    /** Stores the main number, sub number and sub number state; the list states are kept. */
    public void savePhoneInfo(Context context, PhoneBean bean) {
        // For example, a bean with mainPhone set and subPhone null stores the number and removes
        // any sub number saved before.
        prefs(context).edit()
                .putString(KEY_MAIN_PHONE, bean.getMainPhone())
                .putString(KEY_SUB_PHONE, bean.getSubPhone())
                .putString(KEY_SUB_PHONE_STATE, bean.getSubPhoneState())
                .commit();
    }

    public void saveFirstUse(Context context) {
        prefs(context).edit().putBoolean(KEY_IS_FIRST_USE, true).commit();
    }

    public void saveNotFirstUse(Context context) {
        prefs(context).edit().putBoolean(KEY_IS_FIRST_USE, false).commit();
    }

    /** "0" on, "1" off. */
    public void saveSubPhoneState(Context context, String state) {
        // Writes the same key as savePhoneInfo, so whichever runs last wins.
        prefs(context).edit().putString(KEY_SUB_PHONE_STATE, state).commit();
    }

    /** "2" on, "3" off. */
    public void saveBlackListState(Context context, String state) {
        prefs(context).edit().putString(KEY_BLACK_LIST_STATE, state).commit();
    }

    /** "4" on, "5" off. */
    public void saveWhiteListState(Context context, String state) {
        prefs(context).edit().putString(KEY_WHITE_LIST_STATE, state).commit();
    }
}

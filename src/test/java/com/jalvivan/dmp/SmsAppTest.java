/*
 * Subclasses get a phone with one contact, plus a cleared sendsms-independent state: the stub's
 * REPORTS and SHARES lists and the static Constant.calloglist are emptied before every test. The
 * helpers then seed a sub-number through PrefManager and rows straight into the sendsms table,
 * read ListView rows and that table back as text, and confirm the newest dialog. The
 * RecordingSmsManager shadow in @Config applies to every subclass.
 */
package com.jalvivan.dmp;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.stub.SmsEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Base of the SMS tests: the phone's providers and radio (SmsHost), its contact Ann, the SMS stand-in emptied. */
@Config(shadows = SmsHost.RecordingSmsManager.class)
public abstract class SmsAppTest extends AppTest {
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        SmsHost.install();
        SmsHost.contact("Ann", "13800000001");
        SmsEndpoints.REPORTS.clear();
        SmsEndpoints.SHARES.clear();
        // Constant.calloglist is static, so without this, call log entries from an earlier test
        // would remain.
        Constant.calloglist.clear();
    }

    /**
     * Saves phone info with a fixed main number and the given sub-number and state, the way the
     * app stores it through PrefManager.
     */
    protected void subNumber(String sub, String state) {
        PhoneBean bean = new PhoneBean();
        bean.setMainPhone("13300000000");
        bean.setSubPhone(sub);
        bean.setSubPhoneState(state);
        PrefManager.getInstance().savePhoneInfo(app, bean);
    }

    protected static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    protected static String row(ListView list, int position) {
        // Builds a fresh row view (null convert view) from the adapter and joins its texts, so
        // rows outside the visible area can be read too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    protected SQLiteDatabase db() {
        // Goes through the app's own DBHelper, so tests use the same schema the app creates.
        return new DBHelper(app).getWritableDatabase();
    }

    protected void stored(String name, String content, int type, String number) {
        // VALUES with no column list fills the columns in table order, the first with null, so
        // this relies on sendsms having exactly these six columns in this order.
        db().execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?, ?)",
                new Object[] {name, content, "2026-12-14 10:00:00", type, number});
    }

    /** Rows of sendsms, oldest first: name|content|type|thread_id. */
    protected List<String> sendsms() {
        List<String> rows = new ArrayList<>();
        // ORDER BY id returns insertion order; thread_id is read as a string, so a null one
        // appears as "null" in the joined row.
        try (Cursor c = db().rawQuery("SELECT name, content, type, thread_id FROM sendsms ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getString(3));
            }
        }
        return rows;
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(10);
    }

}

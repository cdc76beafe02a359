package com.jalvivan.dmp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import android.widget.PopupWindow;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

/** The phone's side of the call tests: its call log and contacts providers, one in-memory table per path. */
final class CallsHost {
    /**
     * Reassigned by every install(), so each test gets fresh, empty providers.
     */
    static Provider calls, contacts;

    private CallsHost() {
    }

    static void install() {
        calls = Robolectric.setupContentProvider(Provider.class, "call_log");
        contacts = Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
    }

    /** A call of the given type (1 in, 2 out, 3 missed), the given seconds ago and long. */
    static void call(String number, String name, int type, long secondsAgo, long duration) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.CACHED_NAME, name);
        v.put(Calls.TYPE, type);
        // Seconds become milliseconds before the current time: secondsAgo 300 stores a date 300000
        // ms earlier, so calls inserted with smaller values count as newer.
        v.put(Calls.DATE, System.currentTimeMillis() - secondsAgo * 1000);
        v.put(Calls.DURATION, duration);
        calls.insert(Calls.CONTENT_URI, v);
    }

    /** A contact with the given id, name and phone numbers. */
    static void contact(long id, String name, String... numbers) {
        ContentValues c = new ContentValues();
        c.put(Contacts._ID, id);
        c.put(Contacts.DISPLAY_NAME, name);
        // 1 when any number is given; a contact created without numbers gets 0 and no phone rows.
        c.put(Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        contacts.insert(Contacts.CONTENT_URI, c);
        for (String number : numbers) {
            // One phone row per number, tied to the contact by its id. These rows go to the table
            // named after the first segment of Phone.CONTENT_URI, apart from the contacts table.
            ContentValues p = new ContentValues();
            p.put(Phone.CONTACT_ID, id);
            p.put(Phone.DISPLAY_NAME, name);
            p.put(Phone.NUMBER, number);
            p.put(Phone.TYPE, Phone.TYPE_MOBILE);
            p.put(Phone.LABEL, "");
            p.put(Phone.SORT_KEY_PRIMARY, name);
            contacts.insert(Phone.CONTENT_URI, p);
        }
    }

    /** The phone's SMS service, as far as splitting a text asks it (its subscription). */
    static void smsService() {
        Binder binder = new Binder();
        // Every ISms method is answered by name or return type: asBinder gives the binder below,
        // int methods give 1, boolean methods give false, and all others give null.
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? (Object) false : null);
        // Attaching the proxy as the binder's local interface lets an ISms lookup on this binder
        // return the proxy itself, without any transaction.
        binder.attachInterface(sms, "com.android.internal.telephony.ISms");
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        // Null when no popup has been shown yet, which CallsTest uses to check that none opened.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a line of a popup. */
    static void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Gives the work triggered by the click time to run before the caller checks the result.
        AppTest.later(10);
    }

    static int count(Uri uri) {
        // Always queries the call log provider, whatever authority the uri names;
        // try-with-resources closes the cursor.
        try (Cursor c = calls.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** A provider of the phone: a table per first path segment, whose columns come from what is inserted. */
    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            return true;
        }

        private String table(Uri uri) {
            String table = uri.getPathSegments().get(0);
            // The segment goes into the SQL as is, and a new table holds only the autoincrement
            // _id until inserts add columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            return table;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection returns every column added so far.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            for (String column : values.keySet()) {
                try {
                    // One ALTER per key. A Number value gets INTEGER; any other value, including
                    // null, gets TEXT. So a null cached name creates a TEXT column.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column
                            + (values.get(column) instanceof Number ? " INTEGER" : " TEXT"));
                } catch (android.database.SQLException known) {
                    // the column is there already
                }
            }
            // The new row id is appended to the uri; SQLiteDatabase.insert returns -1 if the row
            // could not be stored.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Returns how many rows matched, which the delete flows in CallsTest rely on.
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and always report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}

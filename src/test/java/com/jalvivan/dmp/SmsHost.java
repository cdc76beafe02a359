/*
 * Simulates the phone side for the SMS tests. install() registers three FakeProvider instances
 * under the sms, mms and contacts authorities and resets the send log and SmsManager's default
 * instance, so it has to run before a test touches any of these. Texts the app sends land in
 * RecordingSmsManager.SENT through the shadowed sendTextMessage, and answerSends later fires one
 * result broadcast for each recorded send that asked for one. deliver builds raw SMS-DELIVER PDUs
 * and broadcasts them as an incoming SMS. Each FakeProvider is an in-memory SQLite table whose
 * columns grow from the keys first inserted into it.
 */
package com.jalvivan.dmp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's side of the SMS tests: its SMS, MMS and contacts providers (an in-memory table each),
 * the radio's send results, and SMS PDUs as the radio delivers them.
 */
final class SmsHost {
    /**
     * These are set anew by install() and stay null until it has run.
     */
    static FakeProvider sms, mms, contacts;

    private SmsHost() {
    }

    static void install() {
        sms = Robolectric.setupContentProvider(FakeProvider.class, "sms");
        mms = Robolectric.setupContentProvider(FakeProvider.class, "mms");
        contacts = Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts");
        // SENT is static and outlives a test, so it is cleared here so that each test starts with
        // no recorded sends.
        RecordingSmsManager.SENT.clear();
        // SmsManager.getDefault() is made once per Robolectric sandbox, maybe by a test without the
        // recording shadow: the SMS tests put one made under their own shadows in its place.
        ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", ReflectionHelpers.callConstructor(
                SmsManager.class, ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(int.class, SubscriptionManager.DEFAULT_SUBSCRIPTION_ID)));
    }

    /**
     * Every contact gets contact_id 1 and lands in table t. delete() matches on the row's _id, not
     * on contact_id.
     */
    static void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("data1", number);
        v.put("data2", 2);
        v.put("data3", "");
        v.put("contact_id", 1);
        v.put("sort_key", name);
        contacts.insert(Uri.parse("content://com.android.contacts/data/phones"), v);
    }

    /** One text sent through SmsManager: destination, text and the sent-result intent (or null). */
    static final class Sent {
        final String destination;
        final String text;
        final PendingIntent sentIntent;

        Sent(String destination, String text, PendingIntent sentIntent) {
            this.destination = destination;
            this.text = text;
            this.sentIntent = sentIntent;
        }
    }

    /**
     * Returns the live list, which the tests clear through this method to start counting sends
     * afresh.
     */
    static List<Sent> sent() {
        return RecordingSmsManager.SENT;
    }

    /** The radio answers each send that asked for a result, with the given result code. */
    static void answerSends(int resultCode) {
        Context app = RuntimeEnvironment.getApplication();
        for (Sent s : sent()) {
            if (s.sentIntent != null) {
                // The PendingIntent itself is never fired. A fresh ordered broadcast with action
                // SENT_SMS_ACTION carries resultCode as its initial result code, and it is sent
                // once for each send that asked for a result.
                app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, resultCode, null, null);
                // Called after each broadcast, as deliver does, so each result is handled before
                // the next one is sent.
                AppTest.later(10);
            }
        }
    }

    static void answerSends() {
        answerSends(Activity.RESULT_OK);
    }

    /**
     * The radio delivers an SMS: action SMS_RECEIVED with a GSM SMS-DELIVER PDU (UCS-2 text) for each part;
     * the parts of a long SMS carry a concatenation header.
     */
    static void deliver(String sender, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0); // no SMSC
            pdu.write(parts.length > 1 ? 0x44 : 0x04); // SMS-DELIVER, with a user data header for parts
            // The address length counts digits, not bytes; for "20133813800000001" it is 17.
            pdu.write(sender.length());
            pdu.write(0x81);
            // Addresses are written as swapped semi-octets. An odd count is padded with F, and
            // each pair is written reversed, so "20" becomes the byte 0x02.
            String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
            pdu.write(0); // PID
            pdu.write(0x08); // UCS-2
            // A fixed timestamp, the same on every PDU.
            byte[] time = {0x52, 0x21, 0x41, 0x12, 0x00, 0x00, 0x23};
            pdu.write(time, 0, time.length);
            // UTF-16BE gives two bytes per character, which is the UCS-2 layout the 0x08 coding
            // declares.
            byte[] text = parts[p].getBytes(StandardCharsets.UTF_16BE);
            // All parts share one reference byte and end with the part count and this part's
            // 1-based number, so the receiver can join them in order.
            byte[] header = parts.length > 1 ? new byte[] {0x05, 0x00, 0x03, 0x2A, (byte) parts.length, (byte) (p + 1)}
                    : new byte[0];
            // For UCS-2 the user-data length is counted in octets, header included. For example,
            // "第一段" in a two-part message gives 6 + 6 = 12.
            pdu.write(header.length + text.length);
            pdu.write(header, 0, header.length);
            pdu.write(text, 0, text.length);
            pdus[p] = pdu.toByteArray();
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
        AppTest.later(10);
    }

    /** Records every text the app sends (Robolectric's own shadow keeps only the last). */
    @Implements(SmsManager.class)
    public static class RecordingSmsManager extends ShadowSmsManager {
        /**
         * Static and shared by every shadow instance, so install() clears it.
         */
        static final List<Sent> SENT = new ArrayList<>();

        @Implementation
        @Override
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                PendingIntent sentIntent, PendingIntent deliveryIntent) {
            // The send is recorded first and then passed on to Robolectric's shadow, so that
            // shadow's own last-message record is kept as well.
            SENT.add(new Sent(destinationAddress, text, sentIntent));
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }

        /** The radio's split: 160 (ASCII) or 70 (UCS-2) characters fit one SMS, 153 or 67 a part of a longer one. */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            // A single character at or above 128 makes the whole text count as UCS-2.
            boolean ascii = text.chars().allMatch(c -> c < 128);
            int single = ascii ? 160 : 70;
            // For example, 100 CJK characters exceed 70, so parts of 67 are cut: characters 0 to
            // 67 and 67 to 100, two parts. An empty text yields an empty list.
            int part = text.length() <= single ? single : (ascii ? 153 : 67);
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < text.length(); i += part) {
                parts.add(text.substring(i, Math.min(text.length(), i + part)));
            }
            return parts;
        }
    }

    /** A provider of the phone: one table, whose columns come from what is inserted. */
    public static class FakeProvider extends ContentProvider {
        private SQLiteDatabase db;
        /**
         * Keys are "table.column", so the same name is tracked separately in t and part, and each
         * column is added only once for the provider's life.
         */
        private final java.util.Set<String> columns = new java.util.HashSet<>();

        @Override
        public boolean onCreate() {
            // Passing null opens an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            return true;
        }

        private static String table(Uri uri) {
            // Only a first path segment of "part" selects the part table. Every other URI,
            // including the sms inbox and sent URIs, shares table t.
            return "part".equals(uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0)) ? "part" : "t";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The LOCALIZED collation is removed from the sort order before it reaches the
            // in-memory database; the rest of the order is kept.
            String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
            // Selection and arguments pass straight through. Naming a column that was never
            // inserted makes SQLite fail the query.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri);
            for (String column : values.keySet()) {
                if (columns.add(table + "." + column)) {
                    // The column's type comes from the first value seen. Later values of another
                    // type still go in, because SQLite types are per value.
                    boolean number = values.get(column) instanceof Number;
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + (number ? " INTEGER" : " TEXT"));
                }
            }
            // db.insert returns the new row id, or -1 on failure, and that id is appended to the
            // caller's URI.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is ignored and only the URI's last segment is matched as _id. A URI
            // ending in a name rather than an id deletes nothing and returns 0.
            return db.delete(table(uri), "_id = ?", new String[] {uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** Rows of the table, each column joined by "|", in insertion order. */
        List<String> rows(String... columns) {
            List<String> out = new ArrayList<>();
            try (Cursor c = db.query("t", columns, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < columns.length; i++) {
                        row.append(i == 0 ? "" : "|").append(c.getString(i));
                    }
                    out.add(row.toString());
                }
            }
            return out;
        }
    }
}

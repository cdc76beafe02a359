/*
 * Opens dmp.db at version 1; SQLiteOpenHelper runs onCreate only when the file is first created,
 * and that call builds both tables.
 */
package com.jalvivan.dmp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own messages: sendsms (texts sent and received through the sub number, thread_id is the
 * peer's number) and notifysms (pushed notices). Columns are in the order the inserts give them.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dmp.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless; AUTOINCREMENT keeps ids from being reused
        // after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS sendsms (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, content TEXT, time TEXT, type INTEGER, thread_id TEXT)");
        // Same pattern: the database assigns id, and time is kept as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifysms (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, content TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

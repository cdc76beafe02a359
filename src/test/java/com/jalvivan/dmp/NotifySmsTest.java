/*
 * Seeds one notice into the notifysms table, walks from the More screen to the notices list, opens
 * that notice and deletes it through the confirm dialog, then checks the table is empty.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.NotifySmsActivity;

import org.junit.Test;

/** The notices list (table notifysms). */
public class NotifySmsTest extends SmsAppTest {
    @Test
    public void noticesAreListedOpenedAndDeleted() {
        // null lets SQLite assign the row id, and the three values bind in the table's column
        // order after it.
        db().execSQL("INSERT INTO notifysms VALUES(null, ?, ?, ?)", new Object[] {"话费提醒", "本月剩余10元", "2026-12-14"});
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_notify);
        NotifySmsActivity notices = start(NotifySmsActivity.class, next(more));
        ListView rows = list(notices, R.id.list);
        assertTrue(row(rows, 0).contains("话费提醒"));
        clickItem(rows, 0);
        Intent open = next(notices);
        // Tapping a row passes the notice's body on to the content screen in the text_content
        // extra.
        assertEquals("本月剩余10元", open.getStringExtra("text_content"));
        MsgContentActivity content = start(MsgContentActivity.class, open);
        click(content, R.id.del);
        // The delete only runs once the confirm dialog is accepted.
        confirm();
        try (Cursor c = db().rawQuery("SELECT * FROM notifysms", null)) {
            assertEquals(0, c.getCount());
        }
    }
}

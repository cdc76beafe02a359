/*
 * Drives the app's SMS/MMS box browser against SmsHost's in-memory phone providers. Each test
 * seeds rows, walks from an entry page through the list of boxes into the first box, and checks
 * the rows it shows. The SMS test reaches the entry page from MoreActivity's about item; the MMS
 * test starts the entry page directly.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.ListView;

import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.mmssmsmanager.EntryPage;
import com.jalvivan.dmp.mmssmsmanager.ListBoxPage;
import com.jalvivan.dmp.mmssmsmanager.ListConversationPage;

import org.junit.Test;

/** The browser of the phone's SMS/MMS boxes. */
public class SmsBoxTest extends SmsAppTest {
    @Test
    public void browsesThePhonesSmsInbox() {
        ContentValues in = new ContentValues();
        in.put("type", 1);
        in.put("body", "收件箱里的");
        in.put("date", 1765700000000L);
        // FakeProvider puts both rows in one table, whatever the URI path says, so the count of 1
        // below holds only if the page itself filters by type.
        SmsHost.sms.insert(Uri.parse("content://sms/inbox"), in);
        in.put("type", 2);
        in.put("body", "发出去的");
        SmsHost.sms.insert(Uri.parse("content://sms/sent"), in);
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_item_about2);
        EntryPage entry = start(EntryPage.class, next(more));
        // Item 0 of the entry list is followed here for the SMS rows; the MMS test takes item 1.
        clickItem(list(entry, R.id.entrylist), 0);
        ListBoxPage boxes = start(ListBoxPage.class, next(entry));
        clickItem(list(boxes, R.id.entrylist), 0);
        ListConversationPage inbox = start(ListConversationPage.class, next(boxes));
        ListView messages = list(inbox, R.id.entrylist);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(row(messages, 0).contains("收件箱里的"));
    }

    @Test
    public void showsAnMmsWithItsSubjectAndTextPart() {
        ContentValues mms = new ContentValues();
        mms.put("msg_box", 1);
        mms.put("sub", "周末聚会");
        // This date is in seconds, unlike the SMS dates above, which are in milliseconds.
        mms.put("date", 1765700000L);
        SmsHost.mms.insert(Uri.parse("content://mms/inbox"), mms);
        ContentValues part = new ContentValues();
        // mid 1 ties the part to the MMS row, which gets _id 1 because it is the first row
        // inserted into a fresh provider.
        part.put("mid", 1);
        part.put("ct", "text/plain");
        part.put("text", "六点见");
        // A first path segment of "part" sends this row to the provider's separate part table.
        SmsHost.mms.insert(Uri.parse("content://mms/part"), part);
        EntryPage entry = start(EntryPage.class);
        clickItem(list(entry, R.id.entrylist), 1);
        ListBoxPage boxes = start(ListBoxPage.class, next(entry));
        clickItem(list(boxes, R.id.entrylist), 0);
        ListConversationPage inbox = start(ListConversationPage.class, next(boxes));
        String shown = row(list(inbox, R.id.entrylist), 0);
        assertTrue(shown, shown.contains("周末聚会") && shown.contains("六点见"));
    }
}

/*
 * Tests the sub number's conversation screens end to end. Stored messages are grouped into threads
 * by counterpart, a thread opens into its messages with a reply box, one message can be opened and
 * deleted, and a long press leads to a multi-delete screen. A reply is checked at three points in
 * order: the number handed to SmsManager, the report the server endpoint records, and the row
 * stored after SmsHost answers the send. The second test checks that a pause and resume, or a
 * reply split into parts, still gives one toast and one stored row per reply.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jalvivan.dmp.activity.MutilSmsActivity;
import com.jalvivan.dmp.activity.OneSmsActivity;
import com.jalvivan.dmp.activity.SendDetailActivity;
import com.jalvivan.dmp.activity.SendSmsActivity;
import com.jalvivan.stub.SmsEndpoints;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The sub number's conversations: list, one conversation with a reply, one message, several deleted. */
public class SmsConversationTest extends SmsAppTest {
    @Test
    public void subNumberConversationsRepliesAndDeletion() {
        // Ann gets three messages (types 4, 2 and 3) and Bob one, so two threads are expected, and
        // Ann's row, listed first, shows (3).
        subNumber("13900000000", "0");
        stored("Ann", "在吗", 4, "13800000001");
        stored("Bob", "好的", 2, "13800000002");
        stored("Ann", "在", 2, "13800000001");
        stored("Ann", "没发出去", 3, "13800000001");
        SendSmsActivity conversations = start(SendSmsActivity.class);
        ListView threads = list(conversations, R.id.list);
        assertEquals(2, threads.getAdapter().getCount());
        assertTrue(row(threads, 0), row(threads, 0).contains("Ann") && row(threads, 0).contains("(3)"));

        clickItem(threads, 0);
        SendDetailActivity detail = start(SendDetailActivity.class, next(conversations));
        assertEquals("Ann", text(detail, R.id.thread_id));
        type(detail, R.id.send_content, "马上到");
        click(detail, R.id.send_button);
        // The destination is the contact's number behind the prefix that the sub-number send adds,
        // not the bare 13800000001.
        assertEquals("20133813800000001", SmsHost.sent().get(0).destination);
        // The report is posted asynchronously, so the test waits until the endpoint has recorded
        // one before reading it.
        waitFor(() -> !SmsEndpoints.REPORTS.isEmpty());
        assertEquals("v2015|13300000000|13900000000", SmsEndpoints.REPORTS.get(0).get("encode") + "|"
                + SmsEndpoints.REPORTS.get(0).get("mainPhone") + "|" + SmsEndpoints.REPORTS.get(0).get("subPhone"));
        // The reply is listed only after the radio's answer. That gives 4 rows in storage order:
        // Ann's three stored messages, with the type-3 one at index 2, and then the reply.
        SmsHost.answerSends();
        ListView messages = list(detail, R.id.list);
        assertEquals(4, messages.getAdapter().getCount());
        assertTrue(row(messages, 2).startsWith("没发出去"));
        assertTrue(row(messages, 3).startsWith("马上到"));

        clickItem(messages, 0);
        OneSmsActivity one = start(OneSmsActivity.class, next(detail));
        assertEquals("Ann", text(one, R.id.name));
        click(one, R.id.del);
        confirm();
        // Five rows existed (four stored plus the reply), and the confirmed delete of the first
        // message leaves four.
        assertEquals(4, sendsms().size());

        // The long press is handled: lifting the finger opens no conversation as well.
        assertTrue(threads.getOnItemLongClickListener().onItemLongClick(threads, null, 0, 0));
        // The long press on Ann's thread started MutilSmsActivity. Ticking that thread and
        // deleting removes all of Ann's rows and leaves only Bob's.
        MutilSmsActivity several = start(MutilSmsActivity.class, next(conversations));
        ListView ticks = list(several, R.id.list);
        clickItem(ticks, 0);
        click(several, R.id.btn_del);
        assertEquals(Arrays.asList("Bob|好的|2|13800000002"), sendsms());
    }

    @Test
    public void aConversationPausedAndResumedAndALongReplyGiveOneResultEach() {
        subNumber("13900000000", "0");
        stored("Ann", "在吗", 4, "13800000001");
        ActivityController<SendDetailActivity> c = Robolectric.buildActivity(SendDetailActivity.class,
                new Intent(app, SendDetailActivity.class).putExtra("thread_id", "13800000001").putExtra("name", "Ann")).setup();
        // A pause and resume come before the send. The single toast below shows that the send
        // result is handled once across that cycle.
        c.pause().resume();
        SendDetailActivity detail = c.get();
        type(detail, R.id.send_content, "马上到");
        click(detail, R.id.send_button);
        SmsHost.answerSends();
        // ShadowToast counts every toast shown in the test, so the next reply raises the total to
        // 2.
        assertEquals(1, ShadowToast.shownToastCount());
        SmsHost.sent().clear();
        StringBuilder body = new StringBuilder();
        // 100 non-ASCII characters exceed the 70 that fit one UCS-2 SMS. Under SmsHost's
        // divideMessage they split into 67 and 33, which are the two sends asserted below.
        for (int i = 0; i < 100; i++) {
            body.append('字');
        }
        type(detail, R.id.send_content, body.toString());
        click(detail, R.id.send_button);
        assertEquals(2, SmsHost.sent().size());
        // answerSends broadcasts once for each part that asked for a result. The toast count
        // rising by only one shows that the parts make one result.
        SmsHost.answerSends();
        assertEquals(2, ShadowToast.shownToastCount());
        // The long reply is stored whole, as one row, not as one row per part.
        assertEquals(Arrays.asList("Ann|在吗|4|13800000001", "Ann|马上到|2|13800000001",
                "Ann|" + body + "|2|13800000001"), sendsms());
    }
}

/*
 * Tests the SMS tab of the main screen and the rules for sending. A main-card send goes to the
 * bare number and is stored in the phone's sms provider once the radio answers. A sub-number send
 * needs an opened, switched-on sub number, goes out with a prefix, is reported to the server
 * endpoint, and is stored in the rows that sendsms() reads. Incoming SMS fed through
 * SmsHost.deliver are checked for storage, the red dot, the notification, the relay of a code and
 * the joining of long messages. Picked numbers, long-message splitting and result handling after a
 * pause and resume are covered last.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.MultiSendActivity;
import com.jalvivan.dmp.activity.SMSActivity;
import com.jalvivan.dmp.activity.SendDetailActivity;
import com.jalvivan.dmp.activity.SendSmsActivity;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.stub.SmsEndpoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending by the main card or the sub number from the SMS tab, its rules, and incoming SMS. */
public class SmsSendTest extends SmsAppTest {
    /**
     * Opens the main screen, switches to the tab under rb_contact and starts the activity that
     * this tab shows.
     */
    private SMSActivity smsTab() {
        DualmodephoneActivity main = start(DualmodephoneActivity.class);
        click(main, R.id.rb_contact);
        return start(SMSActivity.class, currentTab(main));
    }

    @Test
    public void sendsFromTheMainCardOnTheSmsTab() {
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000002");
        type(sms, R.id.sms_Content, "晚上见");
        click(sms, R.id.sms2_mainCard);
        assertEquals("13800000002", SmsHost.sent().get(0).destination);
        SmsHost.answerSends();
        // Checked after the answer, because the row lands in the phone's sms provider only once
        // the radio reports the result.
        assertEquals(Arrays.asList("13800000002|晚上见|2"), SmsHost.sms.rows("address", "body", "type"));
        assertEquals("", text(sms, R.id.smsedit));
    }

    @Test
    public void sendsFromTheSubNumberAfterReportingIt() {
        subNumber("13900000000", "0");
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "晚上见");
        click(sms, R.id.sms2_additionalCard);
        assertEquals("20133813800000001", SmsHost.sent().get(0).destination);
        waitFor(() -> !SmsEndpoints.REPORTS.isEmpty());
        Map<String, String> report = SmsEndpoints.REPORTS.get(0);
        // The main phone number comes from the test setup and the sub number from subNumber; the
        // report also records type 2 and direction 1.
        assertEquals("13300000000|13900000000|2|1", report.get("mainPhone") + "|" + report.get("subPhone")
                + "|" + report.get("type") + "|" + report.get("direction"));
        SmsHost.answerSends();
        // The row carries the contact name Ann and the bare number, without the prefix.
        assertEquals(Arrays.asList("Ann|晚上见|2|13800000001"), sendsms());
    }

    @Test
    public void writesAGroupMessageFromTheConversationList() {
        subNumber("13900000000", "0");
        SendSmsActivity conversations = start(SendSmsActivity.class);
        click(conversations, R.id.edit);
        MultiSendActivity write = start(MultiSendActivity.class, next(conversations));
        type(write, R.id.smsedit, "13800000001,13800000002");
        type(write, R.id.sms_Content, "开会");
        click(write, R.id.sms2_additionalCard);
        SmsHost.answerSends();
        // Each comma-separated recipient gets its own row. 13800000002 matches no contact, so its
        // number also fills the name column.
        assertEquals(Arrays.asList("Ann|开会|2|13800000001", "13800000002|开会|2|13800000002"), sendsms());
    }

    @Test
    public void incomingSubNumberSmsIsStoredNotifiedAndDotted() {
        SMSActivity sms = smsTab();
        // The sender carries the sub-number prefix. The stored row holds the bare number with type
        // 4, and the tab shows its red dot.
        SmsHost.deliver("20133813800000001", "到了吗");
        assertEquals(Arrays.asList("Ann|到了吗|4|13800000001"), sendsms());
        assertEquals(View.VISIBLE, sms.findViewById(R.id.redpoint).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(SendSmsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A code SMS from a sender without the prefix is relayed as an auth_code broadcast and not
        // stored, so the row count stays 1.
        SmsHost.deliver("10690000", "您的短信验证码为:4821，【副号】");
        Intent relay = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The loop keeps the last auth_code broadcast found.
            relay = "auth_code".equals(i.getAction()) ? i : relay;
        }
        assertEquals("4821", relay.getStringExtra("authcode"));
        assertEquals(1, sendsms().size());

        // Two PDUs joined by the concatenation header must become one row with both bodies joined.
        SmsHost.deliver("20133813800000001", "第一段", "第二段"); // a long SMS is one message
        assertEquals(Arrays.asList("Ann|到了吗|4|13800000001", "Ann|第一段第二段|4|13800000001"), sendsms());
    }

    @Test
    public void subNumberIsRefusedWhenNotOpenedOrSwitchedOff() {
        // With the sub number not yet opened, the send shows a dialog with layout_sure instead of
        // sending.
        subNumber("正在开通中", "0");
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "hi");
        click(sms, R.id.sms2_additionalCard);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layout_sure));

        // With the second argument "1", the send is refused with the switched-off toast.
        subNumber("13900000000", "1");
        sms = smsTab();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "hi");
        click(sms, R.id.sms2_additionalCard);
        assertEquals("您的副号已关机。", ShadowToast.getTextOfLatestToast());

        stored("Ann", "在吗", 4, "13800000001");
        // The conversation reply obeys the same switch: nothing is sent and nothing is reported.
        SendDetailActivity detail = start(SendDetailActivity.class, new Intent(app, SendDetailActivity.class)
                .putExtra("thread_id", "13800000001").putExtra("name", "Ann"));
        type(detail, R.id.send_content, "hi");
        click(detail, R.id.send_button);
        assertEquals("您的副号已关机。", ShadowToast.getTextOfLatestToast());
        assertTrue(SmsHost.sent().isEmpty());
        assertTrue(SmsEndpoints.REPORTS.isEmpty());
    }

    @Test
    public void pickedNumbersLoseTheirPrefixesAndGetTheSubNumberOne() {
        subNumber("13900000000", "0");
        SMSActivity sms = smsTab();
        click(sms, R.id.addc);
        Intent picker = shadowOf(sms).getNextStartedActivityForResult().intent;
        ArrayList<ContactInfo> picked = new ArrayList<>();
        // Each number carries a different prefix. All three are expected to go out as 13800000001
        // to 13800000003 behind the one sub-number prefix.
        for (String phone : new String[] {"20133813800000001", "1813800000002", "0591201339013800000003"}) {
            ContactInfo c = new ContactInfo();
            c.setName("n" + picked.size());
            c.setPhone(phone);
            c.setIscallog("0");
            picked.add(c);
        }
        // Hands the picker's result back under request code 20, with the picked list in the
        // "contacts" extra.
        shadowOf(sms).receiveResult(picker, 20, new Intent().putParcelableArrayListExtra("contacts", picked));
        type(sms, R.id.sms_Content, "hi");
        click(sms, R.id.sms2_additionalCard);
        List<String> to = new ArrayList<>();
        for (SmsHost.Sent s : SmsHost.sent()) {
            to.add(s.destination);
        }
        assertEquals(Arrays.asList("20133813800000001", "20133813800000002", "20133813800000003"), to);
        SmsHost.answerSends();
        assertEquals("Ann|hi|2|13800000001", sendsms().get(0));
        // The third number matches no contact, so its number fills the name column.
        assertEquals("13800000003|hi|2|13800000003", sendsms().get(2));
    }

    @Test
    public void aLongMessageIsSentInPartsAndBookedOncePerRecipient() {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            body.append('字');
        }
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000001,13800000002");
        type(sms, R.id.sms_Content, body.toString());
        click(sms, R.id.sms2_mainCard);
        // 100 CJK characters split into 2 parts, and with 2 recipients that makes 4 sends. Only
        // one provider row is stored per recipient, holding the whole body.
        assertEquals(4, SmsHost.sent().size());
        SmsHost.answerSends();
        assertEquals(Arrays.asList("13800000001|" + body, "13800000002|" + body), SmsHost.sms.rows("address", "body"));
    }

    @Test
    public void aTabPausedAndResumedHandlesEachSendResultOnce() {
        subNumber("13900000000", "0");
        DualmodephoneActivity main = start(DualmodephoneActivity.class);
        click(main, R.id.rb_contact);
        ActivityController<SMSActivity> tab = Robolectric.buildActivity(SMSActivity.class, currentTab(main)).setup();
        // The pause and resume come before both sends. One row per send shows that each result is
        // handled once.
        tab.pause().resume();
        SMSActivity sms = tab.get();
        type(sms, R.id.smsedit, "13800000002");
        type(sms, R.id.sms_Content, "晚上见");
        click(sms, R.id.sms2_mainCard);
        SmsHost.answerSends();
        assertEquals(Arrays.asList("13800000002|晚上见|2"), SmsHost.sms.rows("address", "body", "type"));

        SmsHost.sent().clear();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "晚上见");
        click(sms, R.id.sms2_additionalCard);
        // A failure result stores the row with type 3 instead of the type 2 used after success.
        SmsHost.answerSends(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(Arrays.asList("Ann|晚上见|3|13800000001"), sendsms());
    }
}

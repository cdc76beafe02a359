package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.MultiChoiceActivity;
import com.jalvivan.dmp.activity.MultiSendActivity;
import com.jalvivan.dmp.activity.MutilSmsActivity;
import com.jalvivan.dmp.activity.NotifySmsActivity;
import com.jalvivan.dmp.activity.OneSmsActivity;
import com.jalvivan.dmp.activity.SMSActivity;
import com.jalvivan.dmp.activity.SendDetailActivity;
import com.jalvivan.dmp.activity.SendSmsActivity;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.mmssmsmanager.EntryPage;
import com.jalvivan.dmp.mmssmsmanager.ListBoxPage;
import com.jalvivan.dmp.mmssmsmanager.ListConversationPage;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.stub.SmsEndpoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = SmsHost.RecordingSmsManager.class)
public class SmsTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        SmsHost.install();
        SmsHost.contact("Ann", "13800000001");
        SmsEndpoints.REPORTS.clear();
        SmsEndpoints.SHARES.clear();
        Constant.calloglist.clear();
    }

    private void subNumber(String sub, String state) {
        PhoneBean bean = new PhoneBean();
        bean.setMainPhone("13300000000");
        bean.setSubPhone(sub);
        bean.setSubPhoneState(state);
        PrefManager.getInstance().savePhoneInfo(app, bean);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static void clickItem(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        later(10);
    }

    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    private SQLiteDatabase db() {
        return new DBHelper(app).getWritableDatabase();
    }

    private void stored(String name, String content, int type, String number) {
        db().execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?, ?)",
                new Object[] {name, content, "2026-12-14 10:00:00", type, number});
    }

    /** Rows of sendsms, oldest first: name|content|type|thread_id. */
    private List<String> sendsms() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT name, content, type, thread_id FROM sendsms ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getString(3));
            }
        }
        return rows;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(10);
    }

    private SMSActivity smsTab() {
        DualmodephoneActivity main = start(DualmodephoneActivity.class);
        click(main, R.id.rb_contact);
        return (SMSActivity) main.getLocalActivityManager().getActivity("sms");
    }

    @Test
    public void sendsFromTheMainCardOnTheSmsTab() {
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000002");
        type(sms, R.id.sms_Content, "晚上见");
        click(sms, R.id.sms2_mainCard);
        assertEquals("13800000002", SmsHost.sent().get(0).destination);
        SmsHost.answerSends();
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
        assertEquals("13300000000|13900000000|2|1", report.get("mainPhone") + "|" + report.get("subPhone")
                + "|" + report.get("type") + "|" + report.get("direction"));
        SmsHost.answerSends();
        assertEquals(Arrays.asList("Ann|晚上见|2|13800000001"), sendsms());
    }

    @Test
    public void subNumberConversationsRepliesAndDeletion() {
        subNumber("13900000000", "0");
        stored("Ann", "在吗", 4, "13800000001");
        stored("Bob", "好的", 2, "13800000002");
        stored("Ann", "在", 2, "13800000001");
        SendSmsActivity conversations = start(SendSmsActivity.class);
        ListView threads = list(conversations, R.id.list);
        assertEquals(2, threads.getAdapter().getCount());
        assertTrue(row(threads, 0), row(threads, 0).contains("Ann") && row(threads, 0).contains("(2)"));

        clickItem(threads, 0);
        SendDetailActivity detail = start(SendDetailActivity.class, next(conversations));
        assertEquals("Ann", text(detail, R.id.thread_id));
        type(detail, R.id.send_content, "马上到");
        click(detail, R.id.send_button);
        assertEquals("20133813800000001", SmsHost.sent().get(0).destination);
        waitFor(() -> !SmsEndpoints.REPORTS.isEmpty());
        assertEquals("v2015|13300000000|13900000000", SmsEndpoints.REPORTS.get(0).get("encode") + "|"
                + SmsEndpoints.REPORTS.get(0).get("mainPhone") + "|" + SmsEndpoints.REPORTS.get(0).get("subPhone"));
        SmsHost.answerSends();
        ListView messages = list(detail, R.id.list);
        assertEquals(3, messages.getAdapter().getCount());
        assertTrue(row(messages, 2).startsWith("马上到"));

        clickItem(messages, 0);
        OneSmsActivity one = start(OneSmsActivity.class, next(detail));
        assertEquals("Ann", text(one, R.id.name));
        click(one, R.id.del);
        confirm();
        assertEquals(3, sendsms().size());

        threads.getOnItemLongClickListener().onItemLongClick(threads, null, 0, 0);
        MutilSmsActivity several = start(MutilSmsActivity.class, next(conversations));
        ListView ticks = list(several, R.id.list);
        clickItem(ticks, 0);
        click(several, R.id.btn_del);
        assertEquals(Arrays.asList("Bob|好的|2|13800000002"), sendsms());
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
        assertEquals(Arrays.asList("Ann|开会|2|13800000001", "13800000002|开会|2|13800000002"), sendsms());
    }

    @Test
    public void incomingSubNumberSmsIsStoredNotifiedAndDotted() {
        SMSActivity sms = smsTab();
        SmsHost.deliver("20133813800000001", "到了吗");
        assertEquals(Arrays.asList("Ann|到了吗|4|13800000001"), sendsms());
        assertEquals(View.VISIBLE, sms.findViewById(R.id.redpoint).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(SendSmsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        SmsHost.deliver("10690000", "您的短信验证码为:4821，【副号】");
        Intent relay = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            relay = "auth_code".equals(i.getAction()) ? i : relay;
        }
        assertEquals("4821", relay.getStringExtra("authcode"));
        assertEquals(1, sendsms().size());
    }

    @Test
    public void sharesAServiceByServerSmsToPickedContacts() {
        ContactInfo call = new ContactInfo();
        call.setName("10086");
        call.setPhone("10086");
        call.setIscallog("1");
        call.setContactId(0);
        Constant.calloglist.add(call);
        SmsHost.contact("Bob", "13800000002");
        app.getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", "13300000000").commit();
        Intent intent = new Intent(app, MultiChoiceActivity.class).putExtra("content", "来玩").putExtra("wid", 7);
        MultiChoiceActivity pick = start(MultiChoiceActivity.class, intent);
        ListView contacts = list(pick, R.id.list);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        clickItem(contacts, 2);
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        Map<String, String> share = SmsEndpoints.SHARES.get(0);
        assertEquals("13300000000|13800000002|7|来玩", share.get("account") + "|" + share.get("friendNums")
                + "|" + share.get("appId") + "|" + share.get("content"));
        assertEquals("已通过短信分享给1位好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesAreListedOpenedAndDeleted() {
        db().execSQL("INSERT INTO notifysms VALUES(null, ?, ?, ?)", new Object[] {"话费提醒", "本月剩余10元", "2026-12-14"});
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_notify);
        NotifySmsActivity notices = start(NotifySmsActivity.class, next(more));
        ListView rows = list(notices, R.id.list);
        assertTrue(row(rows, 0).contains("话费提醒"));
        clickItem(rows, 0);
        Intent open = next(notices);
        assertEquals("本月剩余10元", open.getStringExtra("text_content"));
        MsgContentActivity content = start(MsgContentActivity.class, open);
        click(content, R.id.del);
        confirm();
        try (Cursor c = db().rawQuery("SELECT * FROM notifysms", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void browsesThePhonesSmsInbox() {
        android.content.ContentValues in = new android.content.ContentValues();
        in.put("type", 1);
        in.put("body", "收件箱里的");
        in.put("date", 1765700000000L);
        SmsHost.sms.insert(android.net.Uri.parse("content://sms/inbox"), in);
        in.put("type", 2);
        in.put("body", "发出去的");
        SmsHost.sms.insert(android.net.Uri.parse("content://sms/sent"), in);
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.hjd);
        EntryPage entry = start(EntryPage.class, next(more));
        clickItem(list(entry, R.id.entrylist), 0);
        ListBoxPage boxes = start(ListBoxPage.class, next(entry));
        clickItem(list(boxes, R.id.entrylist), 0);
        ListConversationPage inbox = start(ListConversationPage.class, next(boxes));
        ListView messages = list(inbox, R.id.entrylist);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(row(messages, 0).contains("收件箱里的"));
    }

    @Test
    public void subNumberIsRefusedWhenNotOpenedOrSwitchedOff() {
        subNumber("正在开通中", "0");
        SMSActivity sms = smsTab();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "hi");
        click(sms, R.id.sms2_additionalCard);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layout_sure));

        subNumber("13900000000", "1");
        sms = smsTab();
        type(sms, R.id.smsedit, "13800000001");
        type(sms, R.id.sms_Content, "hi");
        click(sms, R.id.sms2_additionalCard);
        assertEquals("您的副号已关机。", ShadowToast.getTextOfLatestToast());

        stored("Ann", "在吗", 4, "13800000001");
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
        for (String phone : new String[] {"20133813800000001", "1813800000002", "0591201339013800000003"}) {
            ContactInfo c = new ContactInfo();
            c.setName("n" + picked.size());
            c.setPhone(phone);
            c.setIscallog("0");
            picked.add(c);
        }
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
        assertEquals(4, SmsHost.sent().size());
        assertNull(SmsHost.sent().get(0).sentIntent);
        SmsHost.answerSends();
        assertEquals(Arrays.asList("13800000001|" + body, "13800000002|" + body), SmsHost.sms.rows("address", "body"));
    }
}

/*
 * Drives a contact's detail screen and its long-press call dialog the way the SMS tab's contacts
 * list opens them, then checks the numbers each one shows and the intents its call and text
 * buttons fire. The @Before method installs the calls host, seeds three contacts and the SMS
 * service, and clears the server log, so every test starts from the same contacts and an empty
 * log. detail() is the shared way in: it finds the list row for a number, opens the screen with a
 * tap or a long press, and checks which activity the app asked for before starting it.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalvivan.dmp.activity.CallDialogActivity;
import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.PhoneNumberDetail;
import com.jalvivan.dmp.activity.SMSActivity;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.stub.Des;
import com.jalvivan.stub.StubServer;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** A contact's numbers, called or texted by the main or the sub number. */
public class ContactDetailTest extends AppTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        CallsHost.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Contact 7 has two numbers, the first stored with the +86 country code, and contact 9 has
        // the short number 10000 that the refusal test dials.
        CallsHost.contact(3, "Bob");
        CallsHost.contact(7, "Ann", "+8613800000001", "13800000002");
        CallsHost.contact(9, "Telecom", "10000");
        // The log is cleared after seeding, so report() sees only requests made during the test
        // itself.
        server.log.clear();
        CallsHost.smsService();
    }

    /** The contact's screen as the SMS tab's contacts list opens it: a tap, or a long press for the call dialog. */
    static <T extends Activity> T detail(Class<T> screen, String number) {
        DualmodephoneActivity main = start(DualmodephoneActivity.class);
        click(main, R.id.rb_contact);
        SMSActivity sms = start(SMSActivity.class, currentTab(main));
        ListView list = (ListView) sms.findViewById(R.id.contactsListView);
        // The adapter is set later than the screen opens, and its rows can't be searched until it
        // exists.
        waitFor(() -> list.getAdapter() != null);
        // The scan has no bound, so the number must be in the list. The list shows Ann's first
        // number without +86, so it is found as 13800000001.
        int row = 0;
        while (!number.equals(((ContactInfo) list.getAdapter().getItem(row)).getPhone())) {
            row++;
        }
        // PhoneNumberDetail opens on a plain tap. Any other screen is reached by calling the
        // long-press listener directly, with a row view built for the call.
        if (screen == PhoneNumberDetail.class) {
            clickItem(list, row);
        } else {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        }
        // The target class is checked before start(), so a wrong screen fails on this assertion.
        Intent intent = next(sms);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    @Test
    public void detailShowsTheContactsNumbersAndCallsBySubNumber() {
        PhoneNumberDetail detail = detail(PhoneNumberDetail.class, "13800000001");
        // The fields fill after a load, so the test waits on the second number's field. The ids
        // keep their layout names: the name is in lo_main_black_list_setting, the first number in
        // lo_sub_black_list_setting, the second in lo_main_white_list_setting, and with two
        // numbers the third row stays GONE.
        waitFor(() -> !text(detail, R.id.lo_main_white_list_setting).isEmpty());
        assertEquals("Ann", text(detail, R.id.lo_main_black_list_setting));
        assertEquals("13800000001", text(detail, R.id.lo_sub_black_list_setting));
        assertEquals("13800000002", text(detail, R.id.lo_main_white_list_setting));
        assertEquals(View.GONE, detail.findViewById(R.id.three).getVisibility());

        // call1 belongs to the second number, and its sub option dials 13800000002 with extra
        // leading digits. call with the main option dials the first number unchanged.
        click(detail, R.id.call1);
        CallsHost.tap(CallsHost.popup(), R.id.lo_sub);
        assertEquals("tel:20133813800000002", next(detail).getDataString());
        click(detail, R.id.call);
        CallsHost.tap(CallsHost.popup(), R.id.lo_main);
        assertEquals("tel:13800000001", next(detail).getDataString());
        // The main SMS option opens an smsto URI for the first number rather than sending
        // anything.
        click(detail, R.id.sms);
        CallsHost.tap(CallsHost.popup(), R.id.mainsms);
        assertEquals("smsto:13800000001", next(detail).getDataString());
    }

    @Test
    public void aContactWithElevenNumbersOpensWithItsFirstThree() {
        String[] many = new String[11];
        // %02d pads the counter, so the numbers run from 13900000000 to 13900000010.
        for (int n = 0; n < many.length; n++) {
            many[n] = String.format("139000000%02d", n);
        }
        CallsHost.contact(11, "Many", many);
        PhoneNumberDetail detail = detail(PhoneNumberDetail.class, many[0]);
        // The third row starts hidden. It turning VISIBLE shows the third number has loaded, and
        // that number, many[2], is then in lo_sub_white_list_setting.
        waitFor(() -> detail.findViewById(R.id.three).getVisibility() == View.VISIBLE);
        assertEquals(many[2], text(detail, R.id.lo_sub_white_list_setting));
    }

    /** The behaviour report the servers' stand-in received, or null. */
    StubServer.Request report() {
        // Takes the first request whose path ends in the behaviour endpoint. It is null until the
        // app sends one, which is why callers poll it.
        return server.log.stream().filter(r -> r.path.endsWith("tyfh/behavior.json")).findFirst().orElse(null);
    }

    @Test
    public void smsBySubNumberIsReportedSentAndStored() throws Exception {
        // Stores the user's own main and sub numbers, which the behaviour report must carry.
        PhoneBean bean = new PhoneBean();
        bean.setMainPhone("13300000000");
        bean.setSubPhone("13300000009");
        PrefManager.getInstance().savePhoneInfo(app, bean);
        PhoneNumberDetail detail = detail(PhoneNumberDetail.class, "13800000001");
        waitFor(() -> !text(detail, R.id.lo_main_white_list_setting).isEmpty());
        // sms1 opens the second number's SMS choice. subsms then opens a second popup with the
        // text field, and share sends it.
        click(detail, R.id.sms1);
        CallsHost.tap(CallsHost.popup(), R.id.subsms);
        PopupWindow sms = CallsHost.popup();
        ((EditText) sms.getContentView().findViewById(R.id.sms_Content)).setText("hello");
        CallsHost.tap(sms, R.id.share);

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The text goes through SmsManager to the second number with the same leading digits as
        // the sub-number call.
        assertEquals("20133813800000002", sent.getDestinationAddress());
        assertEquals("hello", sent.getText());
        waitFor(() -> report() != null);
        // The report carries the user's numbers DES-encrypted, so they are decrypted before
        // comparing. The sub-number SMS path reports type 2.
        assertEquals("13300000000", Des.decrypt(report().param("mainPhone")));
        assertEquals("13300000009", Des.decrypt(report().param("subPhone")));
        assertEquals("2", report().param("type"));

        // Fires the sent-status broadcast with RESULT_OK, as the system would after sending.
        // later(10) lets the app's receiver run before the table is read.
        app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        later(10);
        try (Cursor row = new DBHelper(app).getReadableDatabase().rawQuery("SELECT name, content, type, thread_id FROM sendsms", null)) {
            row.moveToFirst();
            assertEquals(1, row.getCount());
            // Exactly one row, with name, text, type 2 and a thread_id that is the plain recipient
            // number without the leading digits.
            assertEquals("Ann|hello|2|13800000002", row.getString(0) + "|" + row.getString(1) + "|" + row.getInt(2) + "|" + row.getString(3));
        }
    }

    @Test
    public void callDialogShowsTheNumbersAndCallsBySubNumber() {
        CallDialogActivity dialog = detail(CallDialogActivity.class, "13800000001");
        waitFor(() -> !text(dialog, R.id.lo_main_white_list_setting).isEmpty());
        // Unlike the detail screen, the call dialog shows the first number as stored, +86
        // included.
        assertEquals("+8613800000001", text(dialog, R.id.lo_sub_black_list_setting));
        assertEquals("13800000002", text(dialog, R.id.lo_main_white_list_setting));
        click(dialog, R.id.lo_sub_white_list_setting);
        // The dialled string for the first number holds no +86, only the leading digits before the
        // number.
        assertEquals("tel:20133813800000001", next(dialog).getDataString());
        click(dialog, R.id.edit);
        // edit opens the contact in the contacts provider by its id, 7 as seeded.
        assertEquals("content://com.android.contacts/contacts/7", next(dialog).getDataString());
    }

    @Test
    public void contactDialogRefusesServiceNumbersBySubNumber() {
        CallDialogActivity dialog = detail(CallDialogActivity.class, "10000");
        // A sub-number call to 10000 starts no intent and instead shows an alert telling the user
        // to dial it by main number.
        click(dialog, R.id.lo_sub_white_list_setting);
        assertNull(next(dialog));
        assertEquals("该号码无法使用副号呼叫，请改为主号拨打。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

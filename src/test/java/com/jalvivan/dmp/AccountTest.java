package com.jalvivan.dmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jalvivan.stub.AccountState;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: the stand-in's state, the stored main number and incoming SMS. */
public abstract class AccountTest extends AppTest {
    protected final AccountState state = AccountState.get();

    protected static void storeLocalNumber(String number) {
        RuntimeEnvironment.getApplication().getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", number).commit();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen the activity started next, waiting for it (answers come on other threads). */
    protected static String nextScreen(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from).getComponent().getClassName();
    }

    /** The phone network hands the app an SMS: SMS_RECEIVED with one GSM PDU (UCS-2 text). */
    protected static void deliverSms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // PID
        pdu.write(0x08); // UCS-2
        byte[] time = {0x62, 0x21, 0x41, 0x12, 0x00, 0x00, 0x00};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        waitFor(() -> true);
    }
}

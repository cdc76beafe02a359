/*
 * Tests the call log tab that the main screen opens first, against CallsHost's fake call log
 * seeded with three calls. Ann called out 300 s ago for 125 s, Bob's call 200 s ago was missed,
 * and Ann called in 100 s ago. callLog() starts the main screen and launches its current tab's
 * intent. It then waits until the adapter has groups and lays the list out so rows can be clicked.
 * tapCall() expands a group, clicks one child and returns the popup it opens. The tests tap popup
 * lines for main call, sub call, delete and delete all. They then check the next started intent,
 * the provider's row count, or the dialog or toast shown.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.jalvivan.dmp.activity.CallLogActivity;
import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.ServicesListActivity;
import com.jalvivan.dmp.activity.SplashActivity;
import com.jalvivan.dmp.activity.StartActivity;
import com.jalvivan.dmp.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The call log tab: the phone's calls grouped by number, calls by the main or sub number, deletes. */
public class CallsTest extends AppTest {
    static final String ANN = "13800000001";
    static final String BOB = "13900000002";
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        CallsHost.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        // Ann's newest call, 100 s ago, puts Ann in group 0 and Bob in group 1. Within Ann's
        // group, child 0 is the incoming call and child 1 the 125 s outgoing call.
        CallsHost.call(ANN, "Ann", Calls.OUTGOING_TYPE, 300, 125);
        CallsHost.call(BOB, null, Calls.MISSED_TYPE, 200, 0);
        CallsHost.call(ANN, "Ann", Calls.INCOMING_TYPE, 100, 45);
    }

    /** The main screen's first tab, the call log, once it lists the calls. */
    static CallLogActivity callLog() {
        // The tab's intent is checked first, so a wrong first tab fails here instead of inside the
        // waiting loop.
        Intent tab = currentTab(start(DualmodephoneActivity.class));
        assertEquals(CallLogActivity.class.getName(), tab.getComponent().getClassName());
        CallLogActivity log = start(CallLogActivity.class, tab);
        ExpandableListView list = (ExpandableListView) log.findViewById(R.id.list);
        // The groups are not there right after the activity starts, so the test waits until the
        // adapter exists and holds at least one group.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The list has no window to size it, so it is measured and laid out at a fixed 480x800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return log;
    }

    static ExpandableListView list(Activity log) {
        return (ExpandableListView) log.findViewById(R.id.list);
    }

    static View group(Activity log, int position) {
        // Builds a fresh group view from the adapter, so its texts show the adapter's current
        // data.
        return list(log).getExpandableListAdapter().getGroupView(position, false, null, list(log));
    }

    /** Expands the group and taps its child, which opens the call popup; returns the popup. */
    static PopupWindow tapCall(Activity log, int group, int child) {
        ExpandableListView list = list(log);
        list.expandGroup(group);
        // The flat position is computed after the expansion, because expanding a group shifts the
        // positions of every row below it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, 0);
        return CallsHost.popup();
    }

    @Test
    public void callLogGroupsTheCallsByNumberNewestFirst() {
        CallLogActivity log = callLog();
        assertEquals(2, list(log).getExpandableListAdapter().getGroupCount());
        // The count shows Ann's two calls. Bob has no cached name, so his number fills both the
        // name field and the number field.
        assertEquals("Ann | (2) | " + ANN + " |", texts(group(log, 0)));
        assertEquals(BOB + " | (1) | " + BOB + " |", texts(group(log, 1)));
        View child = list(log).getExpandableListAdapter().getChildView(0, 1, false, null, list(log));
        // Ann's older call lasted 125 s, which is 2 minutes and 5 seconds, so the row ends with
        // "2分5秒".
        assertTrue(texts(child).endsWith("2分5秒 |"));
        // The shared list holds one entry per call, 3, while the adapter shows only 2 groups.
        assertEquals(3, Constant.calloglist.size());
        assertNull(CallsHost.popup());
    }

    @Test
    public void aTelLinkOffersTheCallChoiceForItsNumber() {
        // Presets the start flow's preferences, so a tel link goes from StartActivity through the
        // splash into the main screen.
        app.getSharedPreferences("isgoinit", 0).edit().putBoolean("isgoinit", false).commit();
        app.getSharedPreferences("localNumber", 0).edit().putString("localNumber", "13300000000").commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:05918765432")).setClass(app, StartActivity.class);
        SplashActivity splash = start(SplashActivity.class, next(start(StartActivity.class, link)));
        later(1500);
        Intent tab = currentTab(start(DualmodephoneActivity.class, next(splash)));
        CallLogActivity log = start(CallLogActivity.class, tab);
        // The call popup is already open for the linked number, without any tap on the list.
        CallsHost.tap(CallsHost.popup(), R.id.lo_sub);
        // The sub call is expected as "201338" followed by the linked number 05918765432.
        assertEquals("tel:20133805918765432", next(log).getDataString());
    }

    @Test
    public void callsByTheMainAndTheSubNumber() {
        CallLogActivity log = callLog();
        // Group 0, child 0 is Ann's newest call; a main-number call dials her number unchanged.
        CallsHost.tap(tapCall(log, 0, 0), R.id.lo_main);
        assertEquals("tel:" + ANN, next(log).getDataString());
        CallsHost.tap(tapCall(log, 1, 0), R.id.lo_sub);
        Intent call = next(log);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A sub-number call uses ACTION_CALL and puts "201338" before Bob's number.
        assertEquals("tel:201338" + BOB, call.getDataString());
    }

    @Test
    public void deletesOneCallOrAllCallsOfTheNumber() {
        CallLogActivity log = callLog();
        // Deletes only Ann's newest call, so 3 rows become 2.
        CallsHost.tap(tapCall(log, 0, 0), R.id.lo_delete);
        assertEquals(2, CallsHost.count(Calls.CONTENT_URI));
        // Ann's remaining call, 300 s ago, is now older than Bob's at 200 s, so Ann moves down to
        // group 1 with a count of 1.
        waitFor(() -> ("Ann | (1) | " + ANN + " |").equals(texts(group(log, 1))));
        // Delete all on group 1 removes Ann's last call, so 2 rows become 1 and one group is left.
        CallsHost.tap(tapCall(log, 1, 0), R.id.lo_deleteall);
        assertEquals(1, CallsHost.count(Calls.CONTENT_URI));
        waitFor(() -> list(log).getExpandableListAdapter().getGroupCount() == 1);
        CallsHost.tap(tapCall(log, 0, 0), R.id.lo_deleteall); // the last calls: the list empties
        assertEquals(0, CallsHost.count(Calls.CONTENT_URI));
        waitFor(() -> list(log).getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void aBackPressLongAfterTheResetOnlyArmsTheExitAgain() throws Exception {
        CallLogActivity log = callLog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two presses 2.5 s apart, in real sleeps rather than Robolectric time, so each press
        // comes after the previous exit window has reset.
        log.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Thread.sleep(2500);
        log.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Thread.sleep(2500);
        // A third press now must only arm the exit again (pressing it would quit the test's process).
        java.lang.reflect.Field armed = CallLogActivity.class.getDeclaredField("isExit");
        armed.setAccessible(true);
        // The field is static, hence get(null); false means the second press left the exit armed
        // only for its own window, which has now run out.
        assertFalse((Boolean) armed.get(null));
    }

    @Test
    public void moreAndSharedAppsEntries() {
        CallLogActivity log = callLog();
        // The More entry opens MoreActivity; the fxdhf entry opens ServicesListActivity.
        click(log, R.id.more);
        assertEquals(MoreActivity.class.getName(), next(log).getComponent().getClassName());
        click(log, R.id.fxdhf);
        assertEquals(ServicesListActivity.class.getName(), next(log).getComponent().getClassName());
    }

    // Dialling rules of the sub number

    @Test
    public void outsideFujianTheSubCallGoesToTheAccessNumber() {
        // With fuJian false, the sub call is expected to dial the fixed "05912013390", not the
        // prefix followed by Bob's number.
        app.getSharedPreferences("isfujian", 0).edit().putBoolean("fuJian", false).commit();
        CallLogActivity log = callLog();
        CallsHost.tap(tapCall(log, 1, 0), R.id.lo_sub);
        assertEquals("tel:05912013390", next(log).getDataString());
    }

    @Test
    public void serviceNumbersAreNotCalledByTheSubNumber() {
        // Five single-call numbers from 10 s ago, newer than the seeded calls, fill groups 0 to 4,
        // and each must be refused.
        for (String number : new String[] {"10000", "95555", "0591168", "17909139", "0012125550100"}) {
            CallsHost.call(number, null, Calls.OUTGOING_TYPE, 10, 5);
        }
        CallLogActivity log = callLog();
        for (int group = 0; group < 5; group++) {
            CallsHost.tap(tapCall(log, group, 0), R.id.lo_sub);
            assertNull(next(log));
            // A refusal starts no intent and instead shows this dialog. Dismissing it keeps the
            // next round from reading a stale dialog.
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("该号码无法使用副号呼叫，请改为主号拨打。", shadowOf(refusal).getMessage().toString());
            refusal.dismiss();
        }
    }

    @Test
    public void aSimOfAnotherOperatorCannotCallByTheSubNumber() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With this subscriber id, the sub call is refused with a toast and no intent is started.
        shadowOf(tm).setSubscriberId("460001234567890");
        CallLogActivity log = callLog();
        CallsHost.tap(tapCall(log, 0, 0), R.id.lo_sub);
        assertNull(next(log));
        assertEquals("抱歉，你的手机不是天翼手机。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberWhoseCallsAreNotFoundOpensTheGroupPopup() {
        // The newest call, so its number is group 0. Its header shows "(0)", because none of the
        // calls are counted under the number.
        CallsHost.call("+8613700000003", null, Calls.INCOMING_TYPE, 5, 10);
        CallLogActivity log = callLog();
        View header = group(log, 0);
        assertEquals("(0)", ((android.widget.TextView) header.findViewById(R.id.count)).getText().toString());
        // Clicking the header itself, not a child row, opens the call popup for the group's
        // number.
        list(log).performItemClick(header, 0, 0);
        PopupWindow popup = CallsHost.popup();
        CallsHost.tap(popup, R.id.lo_sub);
        // The "+86" is dropped and "201338" goes before 13700000003, and tapping a line also
        // closes the popup.
        assertEquals("tel:20133813700000003", next(log).getDataString());
        assertFalse(popup.isShowing());
    }
}

/*
 * Exercises the black and white list screens against the stub server with a fresh main number per
 * test, so lists the server keeps never carry over. A test ContentProvider serves two contacts to
 * the picker. restarted follows the list screen as it finishes and restarts after a mode switch,
 * and the request log counts what reached the server.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivan.dmp.activity.BlackAndWhiteListActivity;
import com.jalvivan.dmp.activity.BlackPhoneActivity;
import com.jalvivan.dmp.activity.ContactMultiChoiceActivity;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.manager.WhiteListManager;
import com.jalvivan.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The black and white lists: list mode of the sub number, its lists, and the main number's lists. */
public class BlackWhiteListTest extends AppTest {
    /**
     * Counts setups across the tests of this class; it is static because JUnit makes a new
     * instance for each test.
     */
    private static int numbers;
    private final Context app = RuntimeEnvironment.getApplication();
    /** A main number of its own for each test: the stand-in keeps the lists per main number. */
    private String main;

    /** The host's contacts as the picker reads them: content://com.android.contacts/data/phones. */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets all rows in these four columns, whatever projection, selection or
            // order it asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "data1", "sort_key"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerTheNumbers() {
        // The counter is padded to four digits, so the first test's number ends in 0001 and the
        // next in 0002; the sub number ends alike.
        main = "1895910" + String.format("%04d", ++numbers);
        PhoneBean bean = new PhoneBean();
        bean.setMainPhone(main);
        bean.setSubPhone("1895920" + String.format("%04d", numbers));
        bean.setSubPhoneState("0");
        PrefManager.getInstance().savePhoneInfo(app, bean);
        // The rows are cleared and refilled each time; one number carries a +86 prefix.
        Contacts.rows.clear();
        Contacts.rows.add(new Object[] {1, "李雷", "13800000001", "LI LEI"});
        Contacts.rows.add(new Object[] {2, "张三", "+8613800000002", "ZHANG SAN"});
        // Registers the provider under the contacts authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    private PhoneBean stored() {
        return PrefManager.getInstance().getPhoneFromSharedPreferences(app);
    }

    /** The screen restarts itself once the server has switched the mode; the states it stored. */
    private BlackAndWhiteListActivity restarted(BlackAndWhiteListActivity screen, String black, String white) {
        // Waiting for isFinishing is how the switch's answer shows: the screen closes itself and
        // leaves the intent that restarts it as its next started activity.
        waitFor(screen::isFinishing);
        assertEquals(black, stored().getBlackListState());
        assertEquals(white, stored().getWhiteListState());
        return start(BlackAndWhiteListActivity.class, next(screen));
    }

    private static int rows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // Zero while no adapter is set, so the waits can poll before the list is filled.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    private int requests(String pathEnd) {
        return (int) server.log.stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    @Test
    public void moreOpensTheListsWhereTheBlackListIsSwitchedOnAndOff() {
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_item_black_white_list);
        BlackAndWhiteListActivity screen = start(BlackAndWhiteListActivity.class, next(more));

        click(screen, R.id.lo_main_black_list_setting);
        // Turning the black list on stores 2 for black and keeps 5 for white, and both white list
        // switches are disabled.
        BlackAndWhiteListActivity on = restarted(screen, "2", "5");
        assertEquals("黑名单（开启）", text(on, R.id.lo_main_black_list_setting));
        assertFalse(on.findViewById(R.id.lo_main_white_list_setting).isEnabled());
        assertFalse(on.findViewById(R.id.lo_sub_white_list_setting).isEnabled());

        click(on, R.id.lo_main_black_list_setting);
        // Turning it off stores 3 and enables the white list again.
        BlackAndWhiteListActivity off = restarted(on, "3", "5");
        assertEquals("黑名单（关闭）", text(off, R.id.lo_main_black_list_setting));
        assertTrue(off.findViewById(R.id.lo_main_white_list_setting).isEnabled());
    }

    @Test
    public void whiteListOnAfterConfirmingGreysOutTheBlackList() {
        BlackAndWhiteListActivity screen = start(BlackAndWhiteListActivity.class);
        click(screen, R.id.check2);
        // Turning the white list on asks for confirmation first; after it the states read 3 and 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlackAndWhiteListActivity on = restarted(screen, "3", "4");
        assertEquals("白名单（开启）", text(on, R.id.lo_main_white_list_setting));
        assertFalse(on.findViewById(R.id.lo_main_black_list_setting).isEnabled());
        assertFalse(on.findViewById(R.id.lo_sub_black_list_setting).isEnabled());
    }

    @Test
    public void pickedAndTypedNumbersAreAddedListedAndDeleted() {
        BlackAndWhiteListActivity lists = start(BlackAndWhiteListActivity.class);
        click(lists, R.id.lo_sub_black_list_setting);
        ActivityController<BlackPhoneActivity> controller = Robolectric.buildActivity(BlackPhoneActivity.class,
                next(lists)).setup();
        BlackPhoneActivity black = controller.get();
        assertEquals("副号黑名单", text(black, R.id.tv_black_and_white_setting_title));
        click(black, R.id.btn_black_phone_add);
        Intent pickIntent = next(black);
        // Pausing the list screen while the picker runs lets the resume below take it through its
        // resume step again, and the new entries are expected after that.
        controller.pause();

        ContactMultiChoiceActivity pick = start(ContactMultiChoiceActivity.class, pickIntent);
        waitFor(() -> rows(pick, R.id.list) == 2);
        ListView contacts = pick.findViewById(R.id.list);
        // Row 1 is the contact stored with +86; the list later shows it without that prefix.
        contacts.performItemClick(row(pick, R.id.list, 1), 1, 1);
        ((EditText) pick.findViewById(R.id.edit)).setText("13900000003");
        click(pick, R.id.btn_add);
        assertTrue(pick.isFinishing());
        // Adding finishes the picker at once; the two numbers reach the server as two addBwPhone
        // requests.
        waitFor(() -> requests("addBwPhone.json") == 2);

        controller.resume();
        waitFor(() -> rows(black, R.id.contactsListView) == 2);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            listed.add(texts(row(black, R.id.contactsListView, i)));
        }
        // Sorting makes the check independent of the order in which the server lists the entries.
        listed.sort(null);
        // The typed number has no contact, yet it is listed under a name of its own.
        assertEquals("[LXR03 | 13900000003 |, 张三 | 13800000002 |]", listed.toString());

        // Whichever entry came first is deleted; the one left in listed must match the remaining
        // row.
        listed.remove(deleteFirstRow(black));
        waitFor(() -> rows(black, R.id.contactsListView) == 1);
        assertEquals(listed.get(0), texts(row(black, R.id.contactsListView, 0)));
    }

    /** Deletes the first entry of a list screen, confirming in the dialog; gives the entry's texts. */
    private static String deleteFirstRow(BlackPhoneActivity screen) {
        View first = row(screen, R.id.contactsListView, 0);
        first.findViewById(R.id.ib_contact_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOK).performClick();
        // The view was drawn before the delete, so its texts still name the removed entry.
        return texts(first);
    }

    @Test
    public void aNumberAlreadyListedIsRefused() {
        // Starts the picker directly, with no list screen behind it; the same intent serves both
        // rounds.
        Intent intent = new Intent(app, ContactMultiChoiceActivity.class).putExtra("operType", 4);
        for (int i = 0; i < 2; i++) {
            ContactMultiChoiceActivity pick = start(ContactMultiChoiceActivity.class, intent);
            waitFor(() -> rows(pick, R.id.list) == 2);
            ((EditText) pick.findViewById(R.id.edit)).setText("13900000004");
            click(pick, R.id.btn_add);
            // A copy of i is needed because a lambda can only capture effectively final locals.
            int sent = i + 1;
            waitFor(() -> requests("addBwPhone.json") >= sent);
        }
        // The second add of the same number brings the refusal toast, which names the number.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("号码13900000004已在名单中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainNumbersWhiteListIsListedAndDeletedOverSoap() throws Exception {
        // No screen adds to the main number's lists: the test adds through the manager itself.
        WhiteListManager.getInstance().addWhitePhone(app, main, "0", "王 五", "13700000005");
        WhiteListManager.getInstance().addWhitePhone(app, main, "0", "赵六", "13700000006");
        Intent intent = new Intent(app, BlackPhoneActivity.class).putExtra("operType", 2);
        BlackPhoneActivity white = start(BlackPhoneActivity.class, intent);
        assertEquals("主号白名单", text(white, R.id.tv_black_and_white_setting_title));
        waitFor(() -> rows(white, R.id.contactsListView) == 2);
        // The entries come back in the order they were added, and the name keeps its space.
        assertEquals("王 五 | 13700000005 |", deleteFirstRow(white));
        waitFor(() -> rows(white, R.id.contactsListView) == 1);
        assertEquals("赵六 | 13700000006 |", texts(row(white, R.id.contactsListView, 0)));
    }

    /** Taps the black list's switch with the given stored states; the screen the answer leaves. */
    private BlackAndWhiteListActivity switchBlackList(String black, String white) {
        PrefManager.getInstance().saveBlackListState(app, black);
        PrefManager.getInstance().saveWhiteListState(app, white);
        BlackAndWhiteListActivity screen = start(BlackAndWhiteListActivity.class);
        click(screen, R.id.lo_main_black_list_setting);
        // The states passed in must still be stored after the restart, since the switch did not go
        // through.
        BlackAndWhiteListActivity again = restarted(screen, black, white);
        // The progress dialog must be closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return again;
    }

    @Test
    public void aRefusedOrFailedSwitchClosesTheWaitAndShowsTheListsAsTheServerKeepsThem() {
        // With 3 and 5 stored, the tap asks to open the black list; a refusal toasts the server's
        // message and leaves the list off.
        answering("tyfh/zn/openBwList.json", refusal("开启失败"), () -> {
            BlackAndWhiteListActivity refused = switchBlackList("3", "5");
            assertEquals("开启失败", ShadowToast.getTextOfLatestToast());
            assertEquals("黑名单（关闭）", text(refused, R.id.lo_main_black_list_setting));
        });
        // A 500 status with a JSON body: the screen must cope with an error status that still
        // carries a message.
        StubServer.Endpoint error = r -> new StubServer.Response(500, "application/json;charset=UTF-8",
                "{\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        answering("tyfh/zn/openBwList.json", error, () ->
                assertEquals("黑名单（关闭）", text(switchBlackList("3", "5"), R.id.lo_main_black_list_setting)));
        // With 2 stored, the tap asks to close instead; a failed close keeps the list on and the
        // white list switch disabled.
        answering("tyfh/zn/closeBwList.json", error, () -> {
            BlackAndWhiteListActivity stillOn = switchBlackList("2", "5");
            assertEquals("黑名单（开启）", text(stillOn, R.id.lo_main_black_list_setting));
            assertFalse(stillOn.findViewById(R.id.lo_main_white_list_setting).isEnabled());
        });
    }

    @Test
    public void aClosedListScreenStopsListeningForRefreshes() {
        // A list screen registers a receiver for the freshlist action while it lives, and that
        // receiver must be gone once the screen is destroyed.
        Intent intent = new Intent(app, BlackPhoneActivity.class).putExtra("operType", 3);
        ActivityController<BlackPhoneActivity> controller =
                Robolectric.buildActivity(BlackPhoneActivity.class, intent).setup();
        assertTrue(shadowOf((Application) app).hasReceiverForIntent(new Intent("freshlist")));
        controller.pause().stop().destroy();
        assertFalse(shadowOf((Application) app).hasReceiverForIntent(new Intent("freshlist")));
    }
}

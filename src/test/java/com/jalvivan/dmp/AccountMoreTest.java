/*
 * Drives the account screens of the More menu against the stub server and AccountState: the count
 * of number changes and buying more by SMS, the purchase log, cancelling the sub number after a
 * code check, and moving to a new main number. AccountState is shared, so each test uses main
 * numbers of its own. The failure tests swap one endpoint with down or answering, then check that
 * the progress dialog closes and nothing stored changes.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.jalvivan.dmp.activity.BuyCountActivity;
import com.jalvivan.dmp.activity.CancelConfirmActivity;
import com.jalvivan.dmp.activity.ChangeMainPhoneActivity;
import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.OneKeyNumberActivity;
import com.jalvivan.dmp.activity.PayrecordActivity;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying number changes, the purchase log, cancelling the sub number and changing the main number. */
public class AccountMoreTest extends AccountTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The screen as the More entry of the given id opens it. */
    private static <T extends Activity> T fromMore(int id, Class<T> type) {
        MoreActivity more = start(MoreActivity.class);
        click(more, id);
        // Each call starts a fresh MoreActivity, so the intent taken with next is the one this
        // click started.
        return start(type, next(more));
    }


    private static boolean waiting() {
        // True while any progress dialog shown so far is still on screen; the failure tests wait
        // for false to know the wait was closed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static BuyCountActivity buyScreen(String main) {
        // The number is stored before the screen opens, so the counts it asks for are this
        // number's.
        storeLocalNumber(main);
        return fromMore(R.id.tv_item_buycount, BuyCountActivity.class);
    }

    /** Waits until the last progress dialog of the screen is gone (the server's answer arrived). */
    private static void waitForAnswer() {
        // Only the latest dialog is checked, so the screen must already have shown its progress
        // dialog when this is called.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "buy" and confirms it in the dialog: the purchase report goes out, the SMS app opens. */
    private void buy(BuyCountActivity screen, String main) {
        click(screen, R.id.btn_buy);
        // The wait shows that the purchase report is already recorded after the buy tap alone,
        // before the dialog below is confirmed.
        waitFor(() -> state.buyChances.containsKey(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buy_count_sure).performClick();
        // Confirming leaves a SENDTO intent as the next started activity; its address and body are
        // checked below.
        Intent sms = next(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10659399", sms.getDataString());
        assertEquals("gmhh", sms.getStringExtra("sms_body"));
    }

    @Test
    public void buyShowsTheRemainingChangesAndSendsTheReportAndThePaymentSms() {
        state.remaining.put("13900000030", 3);
        BuyCountActivity screen = buyScreen("13900000030");
        // The count shown comes from the server's remaining map for this number, 3 here.
        waitFor(() -> text(screen, R.id.tv_ncount).contains("剩余3次"));
        buy(screen, "13900000030");
        // The server's count is raised to 4, as when the operator credits the purchase, and the
        // refresh tap must show it.
        state.remaining.put("13900000030", 4);
        click(screen, R.id.btn_refresh);
        waitFor(() -> text(screen, R.id.tv_ncount).contains("剩余4次"));
    }

    @Test
    public void buyingCreditsNothingUntilTheOperatorDoes() {
        buy(buyScreen("13900000031"), "13900000031");
        // The fourth field of the recorded purchase holds its payment state, which must still be
        // the unpaid text.
        assertEquals("待支付", state.buyChances.get("13900000031").get(0)[3]);
        BuyCountActivity again = buyScreen("13900000031");
        // Reopening the screen after the purchase still shows zero changes left, since nothing has
        // been credited.
        waitForAnswer();
        assertTrue(text(again, R.id.tv_ncount).contains("剩余0次"));
    }

    @Test
    public void aFailedCountRequestClosesTheWait() {
        // With remainTimes failing, the screen still closes its wait and falls back to showing
        // zero.
        down("tyfh/crm/remainTimes", () -> {
            BuyCountActivity screen = buyScreen("13900000140");
            waitForAnswer();
            assertTrue(text(screen, R.id.tv_ncount).contains("剩余0次"));
        });
    }

    private static String row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_payrecord);
        // The row is drawn by the adapter with no recycled view, so it exists even if the list has
        // not laid out its children.
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void thePurchaseLogListsWhatWasReportedForTheNumber() {
        // Two reports for the number give two rows; the check reads the second one, position 1.
        state.reportBuyChance("13900000032");
        state.reportBuyChance("13900000032");
        storeLocalNumber("13900000032");
        PayrecordActivity screen = fromMore(R.id.tv_item_payrecords, PayrecordActivity.class);
        ListView list = screen.findViewById(R.id.list_payrecord);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(screen, 1).contains("购买换号次数 | 待支付"));
    }

    @Test
    public void anEmptyPurchaseLogShowsTheNoRecordRow() {
        storeLocalNumber("13900000033");
        PayrecordActivity screen = fromMore(R.id.tv_item_payrecords, PayrecordActivity.class);
        waitForAnswer();
        // An empty log still gives five rows, the first of them holding the no-record text.
        assertEquals(5, ((ListView) screen.findViewById(R.id.list_payrecord)).getAdapter().getCount());
        assertEquals("您当前没有购买记录 |", row(screen, 0));
    }

    /** Types the number, asks for a code and types the code the stand-in sent. */
    private void verifyNumber(Activity screen, String main) {
        type(screen, R.id.edit_userName, main);
        click(screen, R.id.btn_auth);
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        // state.codes holds the code the stub server issued for this number, so the test types the
        // real one.
        type(screen, R.id.edit_auth_code, state.codes.get(main));
        click(screen, R.id.gfh);
    }

    @Test
    public void cancellingClosesTheSubNumberAndMarksItBeingCancelled() {
        state.subs.put("13900000034", "13359100034");
        CancelConfirmActivity screen = fromMore(R.id.qxfh, CancelConfirmActivity.class);
        verifyNumber(screen, "13900000034");
        // ProgressDialog is itself an AlertDialog, so the latest alert dialog is the progress
        // dialog until the answer's own dialog shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的副号取消申请已受理。", shadowOf(done).getMessage().toString());
        // The cancel takes the sub number off the server, stores the cancelling text as the local
        // sub number, and keeps the old sub number under cancelfh.
        assertFalse(state.subs.containsKey("13900000034"));
        assertEquals("正在注销中", PrefManager.getInstance().getPhoneFromSharedPreferences(app).getSubPhone());
        assertEquals("13359100034", app.getSharedPreferences("cancelfh", 0).getString("cancelfh", null));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
    }

    /** The cancel screen's answer dialog (not its progress dialog), once it shows. */
    private static AlertDialog answerDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String storedSub() {
        return PrefManager.getInstance().getPhoneFromSharedPreferences(app).getSubPhone();
    }

    @Test
    public void cancelRequestsThatFailCloseTheWaitAndSaySo() {
        CancelConfirmActivity screen = fromMore(R.id.qxfh, CancelConfirmActivity.class);
        type(screen, R.id.edit_userName, "13900000150");
        // A failed code request must show its toast, close the wait and enable the code button
        // again for another try.
        down("tyfh/tyfh/getCheckCode", () -> {
            click(screen, R.id.btn_auth);
            waitFor(() -> "验证码获取失败，请重试。".equals(ShadowToast.getTextOfLatestToast()) && !waiting());
            assertTrue(screen.findViewById(R.id.btn_auth).isEnabled());
        });
        type(screen, R.id.edit_auth_code, "1234");
        // A failed code check gives the same toast as a wrong code.
        down("tyfh/tyfh/checkCode", () -> {
            click(screen, R.id.gfh);
            waitFor(() -> "验证码或手机号码无效，请重试。".equals(ShadowToast.getTextOfLatestToast()) && !waiting());
        });
    }

    @Test
    public void aCancelThatFailsOrIsRefusedKeepsTheSubNumberAlsoAfterBack() {
        state.subs.put("13900000152", "13359100152");
        CancelConfirmActivity failed = fromMore(R.id.qxfh, CancelConfirmActivity.class);
        // With crmClose failing, the answer dialog shows the failure text, the wait closes and the
        // stored sub number stays as it was.
        down("tyfh/crm/crmClose", () -> {
            verifyNumber(failed, "13900000152");
            assertEquals("提交失败,请重新提交!", shadowOf(answerDialog()).getMessage().toString());
            waitFor(() -> !waiting());
        });
        assertEquals("13359100152", storedSub());

        state.subs.put("13900000153", "13359100153");
        CancelConfirmActivity refused = fromMore(R.id.qxfh, CancelConfirmActivity.class);
        ShadowToast.reset(); // the next code's toast is its own
        // A refusal from crmClose puts the server's own message into the dialog; leaving with back
        // must not mark the sub number as cancelled.
        answering("tyfh/crm/crmClose", refusal("副号与主号不符"), () -> {
            verifyNumber(refused, "13900000153");
            assertEquals("副号与主号不符", shadowOf(answerDialog()).getMessage().toString());
            refused.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        });
        assertEquals("13359100153", storedSub());
    }

    @Test
    public void aLookupWithoutSubNumberClosesTheWait() {
        // The lookup is refused even though AccountState holds a sub number for this main number,
        // so the answer alone brings the no-sub-number toast.
        answering("tyfh/zn/getSubPhone.json", refusal("号码不存在"), () -> {
            CancelConfirmActivity screen = fromMore(R.id.qxfh, CancelConfirmActivity.class);
            state.subs.put("13900000154", "13359100154");
            verifyNumber(screen, "13900000154");
            waitFor(() -> "您当前未拥有副号。".equals(ShadowToast.getTextOfLatestToast()) && !waiting());
        });
    }

    @Test
    public void aRefusedCodeCancelsNothingAndChangesNoNumber() {
        state.subs.put("13900000035", "13359100035");
        CancelConfirmActivity cancel = fromMore(R.id.qxfh, CancelConfirmActivity.class);
        type(cancel, R.id.edit_userName, "13900000035");
        // No code was asked for this number, so this one cannot match.
        type(cancel, R.id.edit_auth_code, "0000");
        click(cancel, R.id.gfh);
        waitFor(() -> "验证码或手机号码无效，请重试。".equals(ShadowToast.getTextOfLatestToast()));
        // Back after a refused code must leave the stored sub number without the cancelling mark
        // and the server's sub number in place.
        cancel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotEquals("正在注销中", PrefManager.getInstance().getPhoneFromSharedPreferences(app).getSubPhone());
        assertEquals("13359100035", state.subs.get("13900000035"));

        // The same refused code on the change screen must keep the stored main number and start no
        // screen.
        storeLocalNumber("13900000036");
        ChangeMainPhoneActivity change = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
        type(change, R.id.edit_userName, "13900000035");
        type(change, R.id.edit_auth_code, "0000");
        click(change, R.id.gfh);
        waitForAnswer();
        assertEquals("13900000036", app.getSharedPreferences("localNumber", 0).getString("localNumber", null));
        assertEquals(null, next(change));
    }

    @Test
    public void changingTheMainNumberStoresItWithItsSubNumber() {
        storeLocalNumber("13900000037");
        state.subs.put("13900000038", "13359100038");
        ChangeMainPhoneActivity screen = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
        verifyNumber(screen, "13900000038");
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
        // The verified number becomes the stored main number, and the sub number the server has
        // for it is stored with it.
        assertEquals("13900000038", app.getSharedPreferences("localNumber", 0).getString("localNumber", null));
        assertEquals("13359100038", PrefManager.getInstance().getPhoneFromSharedPreferences(app).getSubPhone());
    }

    @Test
    public void aNewMainNumberWithoutSubNumberGoesOnToGetOne() {
        ChangeMainPhoneActivity screen = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
        verifyNumber(screen, "13900000039");
        // With no sub number on the server for this number, the change goes on to
        // OneKeyNumberActivity, and the stored sub number holds a text instead of a number.
        assertEquals(OneKeyNumberActivity.class.getName(), nextScreen(screen));
        assertEquals("申请副号", PrefManager.getInstance().getPhoneFromSharedPreferences(app).getSubPhone());
    }

    @Test
    public void aRefusedOrFailedCodeRequestGivesTheChangeButtonBack() {
        ChangeMainPhoneActivity screen = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
        type(screen, R.id.edit_userName, "13900000042");
        // The button must come back after a refusal from the server as well as after a failed
        // request.
        answering("tyfh/tyfh/getCheckCode", refusal("发送失败"), () -> {
            click(screen, R.id.btn_auth);
            waitFor(() -> screen.findViewById(R.id.btn_auth).isEnabled());
        });
        down("tyfh/tyfh/getCheckCode", () -> {
            click(screen, R.id.btn_auth);
            waitFor(() -> screen.findViewById(R.id.btn_auth).isEnabled() && !waiting());
        });
    }

    @Test
    public void aNewMainNumberWithAPlusInItsCodeOrTypedWithSpacesGetsItsCode() {
        ChangeMainPhoneActivity screen = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
        type(screen, R.id.edit_userName, "139 0000 0040"); // its DES form has a '+'
        click(screen, R.id.btn_auth);
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        // The code is recorded under the number without spaces, so the screen strips them before
        // sending.
        assertTrue(state.codes.containsKey("13900000040"));
    }

    @Test
    public void aBrokenSubNumberReplyLeavesTheChangeScreenStanding() {
        // The reply is cut off after its first key, so parsing it fails.
        answering("tyfh/zn/getSubPhone", r -> StubServer.Response.text("application/json;charset=UTF-8", "{\"result\":"), () -> {
            int seen = server.log.size();
            ChangeMainPhoneActivity screen = fromMore(R.id.hjd, ChangeMainPhoneActivity.class);
            verifyNumber(screen, "13900000048");
            waitFor(() -> server.log.stream().skip(seen).anyMatch(r -> r.path.endsWith("zn/getSubPhone")));
            long asked = System.currentTimeMillis();
            // Waiting over a second keeps the looper running after the request went out, so a
            // screen started late is still caught by the check below.
            waitFor(() -> System.currentTimeMillis() - asked > 1000); // the failure callback runs
            assertEquals(null, next(screen));
        });
    }
}

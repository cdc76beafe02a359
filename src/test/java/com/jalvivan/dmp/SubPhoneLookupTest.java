/*
 * Drives the sub-number lookup on GetSubPhoneActivity and PassActivity. Each test stores the
 * phone's own number or leaves it out, seeds state.subs when a sub number should exist, and opens
 * the screen through lookupScreen. It then types the main number, clicks, and waits for the sub
 * number, the one counter dialog or a refusal toast. The last test only watches
 * Sel_Num_Suc_Activity count its progress up.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.GetSubPhoneActivity;
import com.jalvivan.dmp.activity.PassActivity;
import com.jalvivan.dmp.activity.Sel_Num_Suc_Activity;
import com.jalvivan.dmp.thread.DualmodeThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubPhoneLookupTest extends AccountTest {

    /** The screen once it has filled in the stored main number, which would otherwise overwrite a typed one. */
    private static <T extends Activity> T lookupScreen(Class<T> type) {
        T screen = start(type);
        // The screen counts as ready once no DualmodeThread is alive. Idling the main looper then
        // runs whatever that thread posted, so the stored number is in place before the test
        // types.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DualmodeThread));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The wait closes and the "掌厅办理" dialog is the one dialog left. */
    private static void counterOffered() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Only showing dialogs are counted, because the closed wait dialog stays in
        // getShownDialogs; a count of 2 would mean the wait was never closed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void theSubNumberOfThisPhoneIsShown() {
        storeLocalNumber("13900000021");
        // Maps the main number to its sub number; the next test leaves its number out of
        // state.subs to reach the no-sub-number path.
        state.subs.put("13900000021", "13359100097");
        GetSubPhoneActivity screen = lookupScreen(GetSubPhoneActivity.class);
        type(screen, R.id.et_main_phone, "13900000021");
        click(screen, R.id.btn_get_sub_phone);
        waitFor(() -> "13359100097".equals(text(screen, R.id.et_sub_phone)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_sub_phone).getVisibility());
    }

    @Test
    public void aNumberWithoutSubNumberOffersTheOnlineCounter() {
        storeLocalNumber("13900000022");
        GetSubPhoneActivity screen = lookupScreen(GetSubPhoneActivity.class);
        type(screen, R.id.et_main_phone, "13900000022");
        click(screen, R.id.btn_get_sub_phone);
        counterOffered();
        assertEquals(View.GONE, screen.findViewById(R.id.et_sub_phone).getVisibility());
    }

    @Test
    public void aServerFailureClosesTheWaitAndOffersTheOnlineCounter() {
        // The scenario runs inside down's block with the getSubPhone.json path, and it must end
        // exactly as the no-sub-number case does.
        down("tyfh/zn/getSubPhone.json", () -> {
            storeLocalNumber("13900000025");
            GetSubPhoneActivity screen = lookupScreen(GetSubPhoneActivity.class);
            type(screen, R.id.et_main_phone, "13900000025");
            click(screen, R.id.btn_get_sub_phone);
            counterOffered();
        });
    }

    @Test
    public void passShowsTheSubNumberThenGoesOnOrSkips() {
        storeLocalNumber("13900000023");
        state.subs.put("13900000023", "13359100096");
        PassActivity screen = lookupScreen(PassActivity.class);
        type(screen, R.id.et_main_phone, "13900000023");
        click(screen, R.id.btn_get_sub_phone);
        waitFor(() -> "13359100096".equals(text(screen, R.id.et_sub_phone)));
        // After a sub number is found, PassActivity goes on to DualmodephoneActivity, and the pass
        // button then starts a screen whose type extra is 1.
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
        click(screen, R.id.pass);
        assertEquals("1", next(screen).getStringExtra("type"));
    }

    @Test
    public void passWithoutStoredNumberRefusesTheLookup() {
        // The local number is never stored, although state.subs holds a sub number for it, so the
        // refusal toast can only come from the check against the phone's own number.
        state.subs.put("13900000024", "13359100095");
        PassActivity screen = lookupScreen(PassActivity.class);
        type(screen, R.id.et_main_phone, "13900000024");
        click(screen, R.id.btn_get_sub_phone);
        waitFor(() -> "抱歉，该主号码并非本机号码！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProgressScreenCountsUpToAHundredPercent() {
        Sel_Num_Suc_Activity screen = start(Sel_Num_Suc_Activity.class);
        waitFor(() -> "100%".equals(text(screen, R.id.process)));
        assertTrue(screen.findViewById(R.id.progressBar).isShown());
    }
}

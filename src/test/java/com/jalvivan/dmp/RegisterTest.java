package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.OneKeyNumberActivity;
import com.jalvivan.dmp.activity.RegisterActivity;
import com.jalvivan.dmp.activity.SplashActivity;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.manager.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AccountTest {

    /** Asks for a code for the number, the code's SMS fills the field, then verifies it. */
    private RegisterActivity bind(Intent intent, String main) {
        RegisterActivity screen = start(RegisterActivity.class, intent);
        type(screen, R.id.edit_userName, main);
        click(screen, R.id.btn_auth);
        // The code SMS can only be delivered after the request succeeds, so its toast is awaited
        // first.
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        SmsHost.deliver("10659059", state.lastSms(main));
        assertEquals(state.codes.get(main), text(screen, R.id.edit_auth_code));
        click(screen, R.id.gfh);
        return screen;
    }

    private static Intent register() {
        return new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
    }

    @Test
    public void firstUseBindsTheMainNumberSwitchesTheSubNumberOnAndReportsTheInstall() {
        // The number is seeded with a sub number in server state 1. After binding, both the stored
        // state and the server's state read 0.
        state.subs.put("13900000001", "13359100099");
        state.subStates.put("13900000001", "1");
        RegisterActivity screen = bind(register(), "13900000001");
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("13900000001", app.getSharedPreferences("localNumber", 0).getString("localNumber", null));
        PhoneBean stored = PrefManager.getInstance().getPhoneFromSharedPreferences(app);
        assertEquals("13359100099", stored.getSubPhone());
        assertEquals("0", stored.getSubPhoneState());
        assertEquals("0", state.subStates.get("13900000001"));
        waitFor(() -> state.reports.contains("13900000001 develop"));
    }

    @Test
    public void aNumberWithoutSubNumberGoesOnToGetOne() {
        // The number's DES form has a '+', which the form body carries URL-encoded.
        assertEquals(OneKeyNumberActivity.class.getName(), nextScreen(bind(register(), "13900000046")));
    }

    @Test
    public void rebindingFromMoreGoesBackToMore() {
        // With first use already marked done, the extra what=1 sends the screen back to More
        // instead of the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit()
                .putBoolean("isFirstUse", false).commit();
        state.subs.put("13900000003", "13359100098");
        RegisterActivity screen = bind(register().putExtra("what", "1"), "13900000003");
        assertEquals(MoreActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.edit_userName, "13900000004");
        click(screen, R.id.btn_auth);
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        // Picks whichever of 0000 and 1111 differs from the issued code, so the guess is always
        // wrong.
        String wrong = state.codes.get("13900000004").equals("0000") ? "1111" : "0000";
        type(screen, R.id.edit_auth_code, wrong);
        click(screen, R.id.gfh);
        waitFor(() -> "验证码或手机号码无效，请重试。".equals(ShadowToast.getTextOfLatestToast()));
        // The default is a single space that trim empties, so the check passes whether the key is
        // absent or blank.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("localNumber", 0)
                .getString("localNumber", " ").trim().isEmpty());
    }

    @Test
    public void theSplashGoesToTheMainScreenOnceANumberIsStored() {
        storeLocalNumber("13900000005");
        SplashActivity splash = start(SplashActivity.class);
        // later(1500) advances the scheduler past the splash's wait, after which the main screen
        // is started.
        later(1500);
        assertEquals(DualmodephoneActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aCodeCheckOrSubNumberCheckThatFailsClosesTheWaitAndSaysSo() {
        // With the code check down, the app must show the refusal toast and also close its wait
        // dialog.
        down("tyfh/tyfh/checkCode", () -> {
            RegisterActivity screen = start(RegisterActivity.class);
            type(screen, R.id.edit_userName, "13900000044");
            type(screen, R.id.edit_auth_code, "1234");
            click(screen, R.id.gfh);
            waitFor(() -> "验证码或手机号码无效，请重试。".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
        });
        down("tyfh/crm/subPhoneLogin", () -> {
            RegisterActivity screen = bind(register(), "13900000049");
            // With the sub-number login down, binding ends in its own failure toast, a closed wait
            // dialog and no next screen.
            waitFor(() -> "副号开通确认失败。".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(null, next(screen));
        });
    }
}

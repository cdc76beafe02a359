package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.jalvivan.dmp.activity.BuyCountActivity;
import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.activity.OneKeyNumberActivity;
import com.jalvivan.dmp.activity.SelectCityActivity;
import com.jalvivan.dmp.activity.SelectNumActivity;
import com.jalvivan.dmp.bean.SelectPhoneBean;
import com.jalvivan.dmp.manager.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelectNumTest extends AccountTest {

    private static String number(ListView list, int position) {
        return ((SelectPhoneBean) list.getAdapter().getItem(position)).getNumberName();
    }

    private static ListView pool(SelectNumActivity screen, String first) {
        ListView list = screen.findViewById(R.id.list);
        // Waiting on the first number, not only the adapter, tells a newly loaded page from the
        // one still on screen.
        waitFor(() -> list.getAdapter() != null && number(list, 0).equals(first));
        return list;
    }

    private static void clickInDialog(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The always-true wait only lets the work posted by the click run before returning.
        waitFor(() -> true);
    }

    @Test
    public void thePoolIsShownPageByPageUpToTheLastPage() {
        storeLocalNumber("13900000011");
        SelectNumActivity screen = start(SelectNumActivity.class);
        ListView list = pool(screen, "13359110001");
        // The first page holds four numbers from 13359110001. The next page starts at 13359110005
        // and the last at 13359110009 with only two rows, and a further tap on hyz just shows the
        // last-page toast.
        assertEquals(4, list.getAdapter().getCount());
        click(screen, R.id.hyz);
        pool(screen, "13359110005");
        click(screen, R.id.hyz);
        pool(screen, "13359110009");
        assertEquals(2, list.getAdapter().getCount());
        click(screen, R.id.hyz);
        assertEquals("当前已是最后一页。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherCityGivesItsNumbers() {
        storeLocalNumber("13900000012");
        SelectNumActivity screen = start(SelectNumActivity.class);
        pool(screen, "13359110001");
        click(screen, R.id.cityf);
        Intent picker = next(screen);
        assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
        SelectCityActivity cities = start(SelectCityActivity.class, picker);
        ListView rows = cities.findViewById(R.id.list);
        // Row 4 of the city list is 泉州市, whose pool starts at 13359510001, and the city label
        // follows the pick.
        clickItem(rows, 4);
        pool(screen, "13359510001");
        assertEquals("泉州市", text(screen, R.id.tv_city));
    }

    @Test
    public void aNumberWithoutAFourIsConfirmedWithTheSmsCode() {
        storeLocalNumber("13900000013");
        SelectNumActivity screen = start(SelectNumActivity.class);
        // Row 1 is 13359110002, which has no four and so needs the code. The reminder dialog
        // refuses an empty code, and after the code SMS fills the field the number is saved as
        // subPhone and the main screen follows.
        clickItem(pool(screen, "13359110001"), 1);
        click(screen, R.id.qr);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        clickInDialog(reminder, R.id.btn_auth);
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        clickInDialog(reminder, R.id.layout_sure);
        waitFor(() -> "验证码不可为空。".equals(ShadowToast.getTextOfLatestToast()));
        SmsHost.deliver("10659059", state.lastSms("13900000013"));
        clickInDialog(reminder, R.id.layout_sure);
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
        assertEquals("13359110002", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.welravia.source.set", 0).getString("subPhone", null));
    }

    @Test
    public void aWrongCodeDoesNotConfirmTheNumber() {
        storeLocalNumber("13900000014");
        SelectNumActivity screen = start(SelectNumActivity.class);
        clickItem(pool(screen, "13359110001"), 0);
        click(screen, R.id.qr);
        Dialog reminder = ShadowDialog.getLatestDialog();
        clickInDialog(reminder, R.id.btn_auth);
        waitFor(() -> "验证码获取成功，稍后将发送到您手机。".equals(ShadowToast.getTextOfLatestToast()));
        // Types whichever of 0000 and 1111 differs from the issued code.
        type(reminder, "0000".equals(state.codes.get("13900000014")) ? "1111" : "0000");
        clickInDialog(reminder, R.id.layout_sure);
        waitFor(() -> "验证码不正确，请确认短信后重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays open after a wrong code.
        assertTrue(reminder.isShowing());
    }

    private static void type(Dialog dialog, String text) {
        ((android.widget.EditText) dialog.findViewById(R.id.edit_auth_code)).setText(text);
    }

    @Test
    public void aNumberWithAFourIsTakenWithoutCode() {
        storeLocalNumber("13900000015");
        SelectNumActivity screen = start(SelectNumActivity.class);
        // Row 3 is 13359110004, which has a four. Confirming goes straight to the main screen with
        // no code dialog, and the stored sub number is the in-progress text rather than a number.
        clickItem(pool(screen, "13359110001"), 3);
        click(screen, R.id.qr);
        assertEquals(DualmodephoneActivity.class.getName(), nextScreen(screen));
        assertEquals("正在开通中", PrefManager.getInstance()
                .getPhoneFromSharedPreferences(RuntimeEnvironment.getApplication()).getSubPhone());
    }

    /** Opens the hub with the given remaining number changes; waits for the count to arrive. */
    private OneKeyNumberActivity hub(String main, int remaining) {
        storeLocalNumber(main);
        state.remaining.put(main, remaining);
        OneKeyNumberActivity screen = start(OneKeyNumberActivity.class);
        // The hub shows a wait dialog while it fetches the count. Loading is done when that dialog
        // is closed, or when the newest dialog is the purchase prompt holding buy_count_sure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.buy_count_sure) != null);
        return screen;
    }

    @Test
    public void withChangesLeftTheHubLeadsToChoosingOrGettingANumber() {
        OneKeyNumberActivity screen = hub("13900000016", 1);
        click(screen, R.id.zzxh);
        assertEquals(SelectNumActivity.class.getName(), next(screen).getComponent().getClassName());
        // The hub is opened again for the second button. Getting a number sets the yjlh flag in
        // the preferences and goes to the main screen.
        screen = hub("13900000016", 1);
        click(screen, R.id.yjlh);
        assertEquals(DualmodephoneActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("cn.welravia.mnn.set", 0)
                .getBoolean("yjlh", false));
    }

    @Test
    public void withNoChangeLeftThePurchasePromptLeadsToBuying() {
        OneKeyNumberActivity screen = hub("13900000017", 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // With no changes left, zzxh starts nothing. The prompt's button opens the purchase screen
        // with the main number passed as localNumber.
        click(screen, R.id.zzxh);
        assertEquals(null, next(screen));
        clickInDialog(prompt, R.id.buy_count_sure);
        Intent buy = next(screen);
        assertEquals(BuyCountActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("13900000017", buy.getStringExtra("localNumber"));
    }

    @Test
    public void aTapAfterACityWithNoFreeNumberPicksTheNumberShown() {
        for (int i = 1; i <= 10; i++) {
            // Ten extra main numbers take 13359710001 to 13359710010, which leaves the pool picked
            // at row 6 below with none free. The finally removes them so no later test sees them
            // taken.
            state.subs.put("13900000" + (500 + i), String.format("1335971%04d", i));
        }
        try {
            storeLocalNumber("13900000018");
            SelectNumActivity screen = start(SelectNumActivity.class);
            ListView list = pool(screen, "13359110001");
            click(screen, R.id.cityf);
            SelectCityActivity cities = start(SelectCityActivity.class, next(screen));
            clickItem((ListView) cities.findViewById(R.id.list), 6); // 龙岩市, all taken
            waitFor(() -> "本地号码已用尽,请选择其他地市号码".equals(ShadowToast.getTextOfLatestToast()));
            // After the failed switch the list still shows the first pool, and a tap selects its
            // row 1.
            clickItem(list, 1);
            assertTrue(((SelectPhoneBean) list.getAdapter().getItem(1)).getIsCheck());
        } finally {
            for (int i = 1; i <= 10; i++) {
                state.subs.remove("13900000" + (500 + i));
            }
        }
    }

    @Test
    public void aFailedPoolOrCountRequestClosesTheWait() {
        storeLocalNumber("13900000019");
        // Each block takes one endpoint down. A failed pool request must show its toast and close
        // the wait dialog, and a failed count request must close the wait dialog.
        down("tyfh/crm/queryCodeByB2C", () -> {
            start(SelectNumActivity.class);
            waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
        });
        down("tyfh/crm/remainTimes", () -> {
            start(OneKeyNumberActivity.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void aClosedNumberScreenNoLongerListens() {
        storeLocalNumber("13900000026");
        // After a full pause, stop and destroy, no receiver for selectcity or auth_code may remain
        // registered.
        ActivityController<SelectNumActivity> controller = Robolectric.buildActivity(SelectNumActivity.class).setup();
        pool(controller.get(), "13359110001");
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("selectcity")));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("auth_code")));
    }
}

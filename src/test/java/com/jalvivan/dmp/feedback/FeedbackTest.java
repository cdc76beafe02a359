/*
 * Exercises feedback, FAQ and update through MoreActivity. openFeedback and submit repeat the
 * user's clicks. submit returns the newest OpinionDb row, whose serial keys both the request that
 * FeedbackEndpoints recorded and any reply added there. Reply tests check the LocalOpinion list,
 * or a GetFeedBackService poll with its broadcast and badge. Update tests set the release and the
 * external storage state, then check the dialog and either the install Intent or the abort toast.
 */
package com.jalvivan.dmp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivan.dmp.AppTest;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.activity.FaqActivity;
import com.jalvivan.dmp.activity.FeedBackActivity;
import com.jalvivan.dmp.activity.LocalOpinion;
import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.OpinionMain;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.database.OpinionDb;
import com.jalvivan.dmp.service.GetFeedBackService;
import com.jalvivan.stub.FeedbackEndpoints;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, FAQ and app update, each started from the More screen against the servers' stand-in. */
public class FeedbackTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the feedback screen from More, as the user does. */
    private OpinionMain openFeedback() {
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_item_feedback);
        // The Intent started by the More click is passed to start, so OpinionMain is built from
        // exactly what the app sent.
        return start(OpinionMain.class, next(more));
    }

    /** Submits the text from the feedback screen and waits for the success screen. */
    private OpinionEntity submit(OpinionMain screen, String text) {
        ((EditText) screen.findViewById(R.id.content_edt)).setText(text);
        click(screen, R.id.btn_fk_submit);
        waitFor(() -> {
            // Peeking leaves the FeedBackActivity Intent queued. Tests that go on to click
            // btn_wdfk first call next(screen) once, so that the following next(screen) returns
            // the list's Intent.
            Intent shown = shadowOf(screen).peekNextStartedActivity();
            return shown != null && shown.getComponent().getClassName().equals(FeedBackActivity.class.getName());
        });
        // The last row is taken as the one just written; with one submission per test it is also
        // the row that get(0) reads elsewhere.
        List<OpinionEntity> rows = new OpinionDb(app).queryAllOpinion();
        return rows.get(rows.size() - 1);
    }

    @Test
    public void feedbackIsSentStoredAndConfirmed() {
        // With subPhone stored, the sent content is expected to carry a 副号: entry for it after the
        // typed text and a line break.
        app.getSharedPreferences("com.welravia.source.set", 0).edit().putString("subPhone", "14900000001").commit();
        OpinionMain screen = openFeedback();
        OpinionEntity row = submit(screen, "来电显示不对");

        // FeedbackEndpoints.opinions is keyed by the request serial, so the row's serial links
        // what was stored to what was sent.
        Map<String, String> sent = FeedbackEndpoints.opinions.get(row.getAsk_req_serial());
        assertTrue(sent.get("opinion_content").startsWith("来电显示不对\n"));
        assertTrue(sent.get("opinion_content").contains("副号:14900000001]"));
        assertEquals("020", sent.get("client_type"));
        assertEquals("0", row.getStatu());
        assertEquals("", text(screen, R.id.content_edt));
        // the 24-hour clock: an afternoon submission keeps its hour
        String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
        assertTrue(sent.get("submit_time").startsWith(hour));
        // The serial starts with the client type 020 followed by the submit hour with all
        // non-digits removed, so yyyy-MM-dd HH becomes yyyyMMddHH right after 020.
        assertTrue(row.getAsk_req_serial().startsWith("020" + hour.replaceAll("\\D", "")));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        OpinionMain screen = openFeedback();
        // Comparing server.log sizes before and after shows the empty submit sent no request, and
        // a null next(screen) shows no screen was started; only the alert asking for text appears.
        int before = server.log.size();
        click(screen, R.id.btn_fk_submit);
        assertEquals("请输入您的反馈信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, server.log.size());
        assertNull(next(screen));
    }

    @Test
    public void myFeedbackShowsTheReplies() throws Exception {
        OpinionMain screen = openFeedback();
        OpinionEntity row = submit(screen, "短信收不到");
        // The reply time is given as yyyyMMddHHmmss and must come back in the list row as
        // yyyy-MM-dd HH:mm:ss.
        FeedbackEndpoints.addReply(row.getAsk_req_serial(), "产品经理", "已修复，请升级",
                new SimpleDateFormat("yyyyMMddHHmmss").parse("20240101153000"));

        // Drains the FeedBackActivity Intent that submit only peeked, so the call after the click
        // returns the LocalOpinion Intent.
        next(screen);
        click(screen, R.id.btn_wdfk);
        LocalOpinion list = start(LocalOpinion.class, next(screen));
        ListView lv = (ListView) list.findViewById(R.id.feedback_lv);
        // Both the row count and statu 1 are waited for, since either may arrive after the list
        // screen starts.
        waitFor(() -> lv.getAdapter().getCount() == 1 && "1".equals(((OpinionEntity) lv.getAdapter().getItem(0)).getStatu()));

        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, item.findViewById(R.id.reply_layout).getVisibility());
        assertEquals("已修复，请升级", text(item, R.id.reply_content));
        assertEquals("2024-01-01 15:30:00", text(item, R.id.reply_date));
        assertEquals("短信收不到\n\n\n", text(item, R.id.ask_content));
        assertEquals("1", new OpinionDb(app).queryAllOpinion().get(0).getStatu());
    }

    @Test
    public void pollingStoresRepliesAndShowsTheBadge() {
        MoreActivity more = start(MoreActivity.class);
        // Starting MoreActivity is expected to start GetFeedBackService; its Intent is kept so the
        // service is built exactly as it was started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetFeedBackService.class.getName(), service.getComponent().getClassName());
        OpinionEntity row = submit(openFeedback(), "无法拨号");
        FeedbackEndpoints.addReply(row.getAsk_req_serial(), "客服", "请重启手机", new Date());

        // No waitFor follows, so the poll, the database update and the broadcast must all be done
        // when startCommand returns.
        Robolectric.buildService(GetFeedBackService.class, service).create().startCommand(0, 1);

        assertEquals("1", new OpinionDb(app).queryAllOpinion().get(0).getStatu());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(GetFeedBackService.HAVE_NEW_FEEDBACK_FILTER, broadcast.getAction());
        // A count of 1 matches the single reply added above, and the same count is expected on the
        // badge of a newly opened feedback screen.
        assertEquals(1, broadcast.getIntExtra("feedback_count_key", 0));
        OpinionMain again = openFeedback();
        assertEquals(View.VISIBLE, again.findViewById(R.id.feedback_count_layout).getVisibility());
        assertEquals("1", text(again, R.id.feedback_count_tv));
    }

    @Test
    public void feedbackWithoutReplyWaits() {
        OpinionMain screen = openFeedback();
        submit(screen, "没有回复的问题");
        next(screen);

        // the service finds nothing: no badge, no broadcast, it stops
        GetFeedBackService polling = Robolectric.buildService(GetFeedBackService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(polling).isStoppedBySelf());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        click(screen, R.id.btn_wdfk);
        LocalOpinion list = start(LocalOpinion.class, next(screen));
        ListView lv = (ListView) list.findViewById(R.id.feedback_lv);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, item.findViewById(R.id.wait_reply_layout).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.reply_layout).getVisibility());
    }

    @Test
    public void myFeedbackListsWhatWasSentWhenOffline() {
        OpinionMain screen = openFeedback();
        submit(screen, "离线时的反馈");
        next(screen);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the list opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(screen, R.id.btn_wdfk);
        LocalOpinion list = start(LocalOpinion.class, next(screen));
        ListView lv = (ListView) list.findViewById(R.id.feedback_lv);
        // This is checked without waitFor: offline, the list is expected to fill at once from the
        // rows stored locally.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("离线时的反馈\n\n\n", text(lv.getAdapter().getView(0, null, lv), R.id.ask_content));
    }

    @Test
    public void faqPageIsLoaded() {
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.tv_item_faq);
        FaqActivity faq = start(FaqActivity.class, next(more));
        WebView web = (WebView) faq.findViewById(R.id.faq_webview);
        // Robolectric's WebView does not render pages, so only the last URL handed to it is
        // checked.
        assertEquals("http://203.0.113.10:7050/tyfh/faq/mc", shadowOf(web).getLastLoadedUrl());
    }

    /** Clicks "check update" on More and waits for the new-version dialog. */
    private AlertDialog checkUpdate(MoreActivity more) {
        click(more, R.id.tv_item_check_update);
        // Any alert dialog ends the wait, so a test must not show another one before calling this.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        // The second argument is false here and true in the forced-update test, which expects
        // other buttons and a dialog that cannot be cancelled.
        FeedbackEndpoints.release("9.0", false);
        // Mounted storage lets the download go ahead; the forced test removes it to reach the
        // abort toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MoreActivity more = start(MoreActivity.class);
        AlertDialog dialog = checkUpdate(more);
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本 9.0"));
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent install = next(more);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install Intent's data must contain the downloaded text, read back
        // as UTF-8.
        assertEquals("APK /dmp-9.0.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateOffersOnlyUpgradeOrQuitAndNeedsAnSdCard() {
        FeedbackEndpoints.release("9.1", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MoreActivity more = start(MoreActivity.class);
        AlertDialog dialog = checkUpdate(more);
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出软件", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // later(0) comes before the toast is read, so work posted by the click gets its turn.
        later(0);
        assertEquals("存储卡未插入，下载中止！", ShadowToast.getTextOfLatestToast());
        assertNull(next(more));
    }

    /**
     * Reads a TextView inside any View, for list rows built by the adapter rather than by the
     * screen itself.
     */
    private static String text(View item, int id) {
        return ((android.widget.TextView) item.findViewById(id)).getText().toString();
    }
}

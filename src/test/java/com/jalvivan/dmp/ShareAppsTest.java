/*
 * Exercises the share-apps screen ServicesListActivity against the ShareAppsEndpoints stub. The
 * @Before method seeds two apps and the share counts for one local number. Each test starts the
 * activity, waits for its XListView to fill, and then taps rows or buttons or pulls the list down.
 * Helpers read rows through the adapter that wraps the header and footer, fetch the newest
 * PopupWindow a row tap opened, and count stub requests in server.log by path suffix, so a test
 * can prove an action did or did not send a detail request. Every test relies on apps() running
 * first, because the stub's state is static and the screen reads the local number from
 * preferences.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivan.dmp.activity.CallLogActivity;
import com.jalvivan.dmp.activity.MultiChoiceActivity;
import com.jalvivan.dmp.activity.ServicesListActivity;
import com.jalvivan.dmp.activity.ShareDetailActivity;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.XListView;
import com.jalvivan.stub.ShareAppsEndpoints;
import com.jalvivan.stub.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareAppsTest extends AppTest {
    /**
     * The same number goes into setCounts and into the preferences, so the counts seeded for it
     * are the ones the screen asks for.
     */
    private static final String NUMBER = "18900000001";

    @Before
    public void apps() throws Exception {
        // ShareAppsEndpoints keeps its apps across tests, and several test bodies clear it and add
        // their own, so each test starts from a cleared stub.
        ShareAppsEndpoints.clear();
        // App 7 and app 8 differ in the flag before the rule text (0 against 1);
        // downloadAppShowsInstallsAndReadAppHidesThem checks which button text and install line
        // each one yields.
        ShareAppsEndpoints.addApp(7, "天气通", "分享天气通给好友", "每天的天气", 10, "http://203.0.113.39:7050/app/7.apk", 0,
                "好友安装后得10元");
        ShareAppsEndpoints.addApp(8, "读书", "分享读书给好友", "好书推荐", 5, "http://203.0.113.39:7050/read/8", 1,
                "好友阅读后得5元");
        // For app 7 the popup shows these counts as "3/2" in its share line and "1" in its install
        // line.
        ShareAppsEndpoints.setCounts(NUMBER, 7, 3, 2, 1);
        localNumber(NUMBER);
    }

    /**
     * commit() writes synchronously, so an activity started right after already reads the number;
     * an empty number makes a row tap toast and request nothing.
     */
    private static void localNumber(String number) {
        RuntimeEnvironment.getApplication().getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", number).commit();
    }

    private static XListView list(ServicesListActivity a) {
        return (XListView) a.findViewById(R.id.xListView);
    }

    /** The rows the list holds (its adapter also counts the header and footer). */
    private static int rows(ServicesListActivity a) {
        // For example, two apps give an adapter count of 4 and so 2 rows; a null adapter counts as
        // 0, which is what the list keeps when the server sends no apps.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount() - 2;
    }

    /**
     * Blocks until exactly the given number of rows shows, so callers can tap rows without racing
     * the list request.
     */
    private static ServicesListActivity loaded(int rows) {
        ServicesListActivity a = start(ServicesListActivity.class);
        waitFor(() -> rows(a) == rows);
        return a;
    }

    /** Taps the list's row (1 = the first app, below the header) and waits for the detail popup. */
    private static View tapRow(ServicesListActivity a, int position) {
        XListView list = list(a);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The popup must also be showing; getLatestPopupWindow returns the newest popup, so after
        // a dismiss this waits for the next tap's popup rather than taking the dismissed one.
        waitFor(() -> popup() != null && popup().isShowing());
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private long requests(String pathEnd) {
        // Counts every logged request whose path ends with the suffix; tests read it before an
        // action and compare afterwards.
        return server.log.stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheAppsAndRefreshesWhenPulled() throws Exception {
        // Reaches the list the way a user does, from the call log button, and starts the activity
        // with the intent that click produced.
        CallLogActivity calls = start(CallLogActivity.class);
        click(calls, R.id.fxdhf);
        ServicesListActivity a = start(ServicesListActivity.class, next(calls));
        waitFor(() -> rows(a) == 2);
        View row = list(a).getChildAt(1);
        assertEquals("天气通", text(row, R.id.name));
        assertEquals("每天的天气", text(row, R.id.content));
        assertEquals("￥10", text(row, R.id.cost));
        ImageView icon = (ImageView) row.findViewById(R.id.proico);
        // The icon loads asynchronously, so the test polls until the drawable is a BitmapDrawable
        // whose bitmap is 16 pixels wide.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);

        // The rows are read on a worker thread: the list that the shown adapter holds must not change there.
        ListAdapter shown = ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
        // The stub now holds only app 9, so a finished refresh must leave exactly one row.
        ShareAppsEndpoints.clear();
        ShareAppsEndpoints.addApp(9, "新闻", "分享新闻", "要闻", 3, "http://203.0.113.39:7050/app/9.apk", 0, "r");
        long details = requests("getAppDetail.action");
        long t = 0;
        // A down, a 590-pixel move and an up at the moved point simulate pulling the list past its
        // header, which starts the refresh.
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
        // later(2000) lets the refresh's delayed work run before the row count is polled.
        later(2000);
        waitFor(() -> rows(a) == 1);
        assertEquals("新闻", text(list(a).getChildAt(1), R.id.name));
        // The previously wrapped adapter still counts 2, so the refresh built a new list instead
        // of changing the shown one.
        assertEquals(2, shown.getCount());
        // The up event that ends the pull must not count as a row click.
        assertEquals("a pull taps no row", details, requests("getAppDetail.action"));
    }

    @Test
    public void rowShowsTheAppsDetailAndShareOpensTheChoiceOfFriends() {
        ServicesListActivity a = loaded(2);
        View popup = tapRow(a, 1);
        assertEquals("天气通", text(popup, R.id.tv_name));
        assertEquals("好友安装后得10元", text(popup, R.id.share_rule));
        assertEquals("分享成功 3/2", text(popup, R.id.tv_shareCount));
        assertEquals("安装成功 1", text(popup, R.id.tv_installCount));
        assertEquals("分享天气通给好友", text(popup, R.id.sms_Content));

        // Share starts MultiChoiceActivity, carrying the popup's SMS text as content and the app
        // id 7 as wid.
        popup.findViewById(R.id.share).performClick();
        Intent share = next(a);
        assertEquals(MultiChoiceActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("分享天气通给好友", share.getStringExtra("content"));
        assertEquals(7, share.getIntExtra("wid", 0));
    }

    @Test
    public void eachButtonOpensItsPageOfTheShareService() throws Exception {
        ServicesListActivity a = loaded(2);
        // The arrays line up by index: button i sends type i+1 and opens a page titled titles[i]
        // whose body contains lines[i]; the third line is app 8's rule, so the info page lists
        // every app.
        int[] buttons = { R.id.record, R.id.award_record, R.id.activity_info };
        String[] titles = { "分享记录", "奖励记录", "活动说明" };
        String[] lines = { "天气通: 分享 3 次，安装 1 次", "天气通: 奖励 2 次", "读书: 好友阅读后得5元" };
        for (int i = 0; i < 3; i++) {
            click(a, buttons[i]);
            Intent intent = next(a);
            assertEquals(String.valueOf(i + 1), intent.getExtras().getString("type"));
            ShareDetailActivity detail = start(ShareDetailActivity.class, intent);
            assertEquals(titles[i], text(detail, R.id.title));
            // The shadow WebView only records the URL it was told to load, so the test fetches the
            // page itself to check its text.
            String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url.startsWith("http://203.0.113."));
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(lines[i]));
            }
            // Back must finish the detail screen before the loop tries the next button.
            click(detail, R.id.btn_back);
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void noAppsShowNoRows() {
        ShareAppsEndpoints.clear();
        // Even with no apps the screen must send its list request; the test waits for a new one in
        // the log, gives its answer 500 to be handled, and expects that no adapter was ever set.
        long before = requests("getShareAppList");
        ServicesListActivity a = start(ServicesListActivity.class);
        waitFor(() -> requests("getShareAppList") > before);
        later(500);
        assertNull(list(a).getAdapter());
    }

    @Test
    public void downloadAppShowsInstallsAndReadAppHidesThem() {
        ServicesListActivity a = loaded(2);
        View popup = tapRow(a, 1);
        assertEquals("下载", text(popup, R.id.down));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_installCount).getVisibility());
        popup.findViewById(R.id.down).performClick();
        // Download starts an intent whose data is app 7's .apk link.
        assertEquals("http://203.0.113.39:7050/app/7.apk", next(a).getDataString());

        // Dismissing first makes tapRow wait for the second row's popup rather than return the
        // first one, which is still showing.
        popup().dismiss();
        popup = tapRow(a, 2);
        assertEquals("阅读", text(popup, R.id.down));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_installCount).getVisibility());
        popup.findViewById(R.id.down).performClick();
        Intent read = next(a);
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals("http://203.0.113.39:7050/read/8", read.getDataString());
    }

    @Test
    public void withoutALocalNumberARowAsksNothing() {
        // With an empty number the tap must toast and send no detail request, even after 500 more.
        localNumber("");
        ServicesListActivity a = loaded(2);
        long requests = requests("getAppDetail.action");
        XListView list = list(a);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("无法获得主号信息。", ShadowToast.getTextOfLatestToast());
        later(500);
        assertEquals(requests, requests("getAppDetail.action"));
    }

    @Test
    public void theListRequestIsFormEncodedAndAFailedDetailTakesTheLoadingDialogAway() throws Exception {
        ServicesListActivity a = loaded(2);
        // reduce keeps the last matching request, which is the one this test's activity sent.
        StubServer.Request r = server.log.stream().filter(x -> x.path.endsWith("getShareAppList"))
                .reduce((p, q) -> q).get();
        // The body is form encoded: phoneNo is the number encrypted with DesTool.encryptB64Des and
        // then URL-encoded, followed by a timestamp whose value changes and so is not checked.
        assertTrue(r.bodyText().startsWith(
                "phoneNo=" + URLEncoder.encode(DesTool.encryptB64Des(NUMBER), "UTF-8") + "&timestamp="));

        ShareAppsEndpoints.clear(); // the app is gone from the server: its detail answers 404
        XListView list = list(a);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Dialog loading = ShadowDialog.getLatestDialog(); // the wait, shown by the tap
        // The test ends here, so it passes only if the 404 answer makes the screen dismiss its
        // loading dialog.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void tappingTheRefreshingHeaderOpensNothing() {
        ServicesListActivity a = loaded(2);
        long details = requests("getAppDetail.action");
        long t = 0;
        // The pull starts a refresh, and the click on position 0, the header, must open no popup
        // and request no detail.
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
        XListView list = list(a);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        later(2000);
        // The stub still holds both apps, so the refresh ends with 2 rows again.
        waitFor(() -> rows(a) == 2);
        assertEquals(details, requests("getAppDetail.action"));
    }
}

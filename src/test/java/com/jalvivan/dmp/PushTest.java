package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.stub.PushEndpoints;
import com.welravia.android.mc.MCRegistration;
import com.welravia.mimsc.client.CmdTaskRunnable;
import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.util.AndroidSysUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Push messages (issue 12): the MC client against the push servers' stand-in. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by service class name and filled on the first intent for that class, so later intents
     * reach the same instance, as on a device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the core handed to this app's McIntentService. */
    private final List<Intent> toApp = new ArrayList<>();
    /**
     * Counts across all services, so each onStartCommand call gets a new start id.
     */
    private int startId;

    @Before
    public void setUp() {
        PushEndpoints.reset();
        // The client keeps files under the SD card root, as the receipt test reads, so storage is
        // reported mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Each service built during the test is destroyed, so none outlives it.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
    }

    /** Hands each started service its intent, as the system does (one instance a service). */
    @SuppressWarnings("unchecked")
    private boolean deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent has no component, so its service is resolved through the package
            // manager. If nothing resolves, resolveService gives null and the line throws.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            if (name.equals(McIntentService.class.getName())) {
                toApp.add(intent);
            }
            // The lambda needs an effectively final copy, which becomes the intent the new
            // controller is built with.
            Intent first = intent;
            ServiceController<? extends Service> service = services.computeIfAbsent(name, n -> {
                try {
                    // create() runs onCreate once per class. The intent itself is delivered below,
                    // for this and for every later one.
                    return Robolectric.buildService((Class<? extends Service>) Class.forName(n), first).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            service.get().onStartCommand(intent, 0, ++startId);
        }
        // Always true, so until() can put it before its condition with && and still test that
        // condition.
        return true;
    }

    private void until(java.util.function.BooleanSupplier condition) {
        // Delivery runs before every check, so services started while waiting are served too.
        waitFor(() -> deliver() && condition.getAsBoolean());
    }

    /** The heartbeat alarm the client set goes off. */
    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private void fireAlarm() {
        // Fires just the next scheduled alarm, so a test that needs two firings calls this twice.
        shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    /** The main screen starts the push stack; the session passes its model init. */
    private String connectFromMainScreen() {
        start(DualmodephoneActivity.class);
        until(() -> !PushEndpoints.sessions.isEmpty() && CmdTaskRunnable.getClientid() != null);
        return CmdTaskRunnable.getClientid();
    }

    private int rows(String title) {
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        // Counting stored notices by title is how the tests see that a pushed message was saved.
        try (Cursor c = db.rawQuery("SELECT * FROM notifysms WHERE title=?", new String[] {title})) {
            return c.getCount();
        }
    }

    @Test
    public void socketSessionIsOpenedAndKeptWithHeartbeats() {
        String cid = connectFromMainScreen();
        // The session's cid must match the client's, the alarm must repeat every 60000 ms, and one
        // firing gives exactly one heartbeat.
        assertEquals(cid, PushEndpoints.sessions.get(0).cid);
        until(() -> shadowOf(alarms()).peekNextScheduledAlarm().interval == 60000L);
        fireAlarm();
        until(() -> PushEndpoints.heartbeats.get() == 1);
    }

    @Test
    public void httpLinkPollsAndDeliversMessages() throws Exception {
        // linkType 1 puts the client on the HTTP link, which polls. The message is queued before
        // the app starts, and the nanoTime suffix keeps flow ids distinct between tests.
        PushEndpoints.linkType = 1;
        String mid = PushEndpoints.push("f" + System.nanoTime(), "HTTP通知", "轮询送达", "0");
        start(DualmodephoneActivity.class);
        until(() -> rows("HTTP通知") == 1);
        until(() -> PushEndpoints.acks.contains(mid));
    }

    @Test
    public void pushedMessageIsStoredNotifiedAndReceipted() throws Exception {
        connectFromMainScreen();
        String mid = PushEndpoints.push("f" + System.nanoTime(), "系统通知", "<b>内容</b>", "1");
        // Both the stored row and the ack for the returned message id have to arrive.
        until(() -> rows("系统通知") == 1 && PushEndpoints.acks.contains(mid));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> posted(nm, "系统通知") != null);
        // The notification's content intent is unwrapped to the activity intent it would launch.
        Intent open = shadowOf(posted(nm, "系统通知").contentIntent).getSavedIntent();
        assertEquals(MsgContentActivity.class.getName(), open.getComponent().getClassName());
        MsgContentActivity screen = start(MsgContentActivity.class, open);
        assertEquals("系统通知", text(screen, R.id.text_title));
        // The HTML tags are gone from the shown text, and a notice opened this way hides the
        // delete button.
        assertEquals("内容", text(screen, R.id.text_content));
        assertEquals(View.GONE, screen.findViewById(R.id.del).getVisibility());
        // Opening the message sends a receipt recorded as its id followed by |2.
        until(() -> PushEndpoints.receipts.contains(mid + "|2"));
        // The core also hands the app an intent whose taskCmdTag is 32773.
        until(() -> toApp.stream().anyMatch(i -> i.getIntExtra("taskCmdTag", 0) == 32773));
    }

    @Test
    public void tasksReachTheServerAndTheirAnswersComeBack() throws Exception {
        String cid = connectFromMainScreen();
        // Commands and the taskCmdTag of the answer each should bring back pair by index. A tag of
        // 0 means no answer intent is awaited for command 11.
        int[] cmds = {3, 4, 6, 11, 12};
        int[] tags = {32771, 32772, 32774, 0, 32780};
        for (int i = 0; i < cmds.length; i++) {
            JSONObject req = new JSONObject().put("seq", "s" + cmds[i]).put("pn", "com.jalvivan.dmp")
                    .put("aid", "p80000002").put("dt", "dt-com.jalvivan.dmp-" + cid);
            McService.getInstance().sendTaskToCoreService(app, cmds[i], req.toString());
        }
        for (int i = 0; i < cmds.length; i++) {
            // The trailing space keeps a command's prefix from matching a longer number that
            // starts with the same digits.
            String prefix = cmds[i] + " ";
            until(() -> PushEndpoints.tasks.stream().anyMatch(t -> t.startsWith(prefix) && t.contains(cid)));
            int tag = tags[i];
            if (tag != 0) {
                until(() -> toApp.stream().anyMatch(t -> t.getIntExtra("taskCmdTag", 0) == tag));
            }
        }
        // The answer to command 3 echoes the seq and dt that were sent with it.
        Intent registered = toApp.stream().filter(t -> t.getIntExtra("taskCmdTag", 0) == 32771).findFirst().get();
        JSONObject answer = new JSONObject(registered.getStringExtra("taskCmdData"));
        assertEquals("s3", answer.getString("seq"));
        assertEquals("dt-com.jalvivan.dmp-" + cid, answer.getString("dt"));
    }

    @Test
    public void storedNoticeIsReadAndDeletedFromTheList() {
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO notifysms VALUES(null, ?, ?, ?)", new Object[] {"旧通知", "正文", "2026-12-14 20:00:00"});
        // The extras mirror what the notices list passes. s_id 1 is the id SQLite gives the only
        // row in the table.
        Intent intent = new Intent(app, MsgContentActivity.class).putExtra("s_id", 1)
                .putExtra("text_title", "旧通知").putExtra("text_content", "正文").putExtra("time", "2026-12-14 20:00:00");
        MsgContentActivity screen = start(MsgContentActivity.class, intent);
        assertEquals("正文", text(screen, R.id.text_content));
        assertEquals("2026-12-14 20:00:00", text(screen, R.id.tv_time));
        click(screen, R.id.del);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms the delete. later(0) runs the queued work before the count
        // is read, and the screen is then finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        assertEquals(0, rows("旧通知"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void duplicateMessageIsAcknowledgedButDeliveredOnce() throws Exception {
        PushEndpoints.linkType = 1;
        // Both pushes share one flow id. Both are acked, but a single stored row and a one-element
        // MsgArr in the 32776 intent show the second was not delivered again.
        String fid = "f" + System.nanoTime();
        String first = PushEndpoints.push(fid, "重复通知", "一次", "0");
        String again = PushEndpoints.push(fid, "重复通知", "一次", "0");
        start(DualmodephoneActivity.class);
        until(() -> rows("重复通知") == 1 && PushEndpoints.acks.contains(first) && PushEndpoints.acks.contains(again));
        Intent delivered = toApp.stream().filter(i -> i.getIntExtra("taskCmdTag", 0) == 32776).findFirst().get();
        assertEquals(1, new org.json.JSONArray(delivered.getStringExtra("MsgArr")).length());
    }

    /** The MC app's store: it takes the pushes of com.other.app. */
    public static class McAppStore extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query gets one is_receive row, which is 1 when the first selection argument is
            // com.other.app and 0 otherwise.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"is_receive"});
            c.addRow(new Object[] {"com.other.app".equals(args[0]) ? 1 : 0});
            return c;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return uri;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String where, String[] args) {
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    @Test
    public void messageTakenByTheMcAppLeavesTheRestOfTheBatch() throws Exception {
        // Both packages are installed so the client can find them, and the store is registered
        // with the MC app's package name as its authority.
        for (String pn : new String[] {"com.welravia.android.mc.app", "com.other.app"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pn;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pn;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Robolectric.setupContentProvider(McAppStore.class, "com.welravia.android.mc.app");
        PushEndpoints.linkType = 1;
        // This push is addressed to com.other.app, which the store marks as taken. Both messages
        // must still be acked, and this app's own message in the same batch is stored.
        String taken = PushEndpoints.push("com.other.app", "f" + System.nanoTime(), "别的应用", "MC收走", "0");
        String ours = PushEndpoints.push("f" + System.nanoTime(), "本应用通知", "照常送达", "0");
        start(DualmodephoneActivity.class);
        until(() -> rows("本应用通知") == 1 && PushEndpoints.acks.contains(taken) && PushEndpoints.acks.contains(ours));
    }

    @Test
    public void droppedSessionIsReconnected() throws Exception {
        String cid = connectFromMainScreen();
        // After the drop the client runs model init again with the same cid, so modelInits grows
        // to two. A push on the new session then lands as a stored row.
        PushEndpoints.dropSessions();
        until(() -> PushEndpoints.modelInits.size() == 2 && !PushEndpoints.sessions.isEmpty());
        assertEquals(cid, PushEndpoints.modelInits.get(1));
        PushEndpoints.push("f" + System.nanoTime(), "重连通知", "新会话", "0");
        until(() -> rows("重连通知") == 1);
    }

    @Test
    public void receiptWithoutServerIsKeptAndSentLater() throws Exception {
        PushEndpoints.down = true;
        ArrayList<String> ids = new ArrayList<>();
        ids.add("m-kept|2");
        new MCRegistration().receiptAsync(app, "p80000002", ids);
        File kept = new File(AndroidSysUtil.getSdCardRootPath() + "/data", "receipt.txt");
        until(() -> kept.exists() && read(kept).contains("m-kept|2"));
        assertTrue(PushEndpoints.receipts.isEmpty());

        // Once the endpoints are back, one alarm firing restores a client id and a second one gets
        // the kept receipt sent.
        PushEndpoints.down = false;
        fireAlarm();
        until(() -> CmdTaskRunnable.getClientid() != null);
        fireAlarm();
        until(() -> PushEndpoints.receipts.contains("m-kept|2"));
    }

    private static Notification posted(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", which no test title
            // equals.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    private static String read(File f) {
        try {
            // Any read error gives an empty string, so a missing or half-written file just keeps
            // until() polling.
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

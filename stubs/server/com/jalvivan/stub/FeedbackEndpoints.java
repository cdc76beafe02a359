package com.jalvivan.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the feedback server (opinion_sumbit, opinion_resp), the API server (version.get,
 * hyy.smsbind.get, signed), the usage agent's update check, the APK download and the FAQ page.
 * Answers come from the requests and the state kept here; a test's own call adds a reply, binds an
 * SMS uplink or publishes a release.
 */
public final class FeedbackEndpoints {
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    /** Feedback received, by serial: its form fields. */
    public static final Map<String, Map<String, String>> opinions = new ConcurrentHashMap<>();
    /** Replies by serial: {manager, text, time yyyyMMddHHmmss}. */
    static final Map<String, List<String[]>> replies = new ConcurrentHashMap<>();
    /** Numbers that sent the binding SMS, by the IMSI they sent. */
    static final Map<String, String> uplinks = new ConcurrentHashMap<>();
    static volatile String latest = "1.0";
    static volatile boolean forced;

    private FeedbackEndpoints() {
    }

    static void register(StubServer s) {
        s.register("jforum/opinion_sumbit", FeedbackEndpoints::submit);
        s.register("jforum/opinion_resp", FeedbackEndpoints::reply);
        s.register("hyy/api", FeedbackEndpoints::api);
        s.register("usragent/checkupdate", FeedbackEndpoints::checkUpdate);
        s.register(".apk", r -> new StubServer.Response(200, "application/vnd.android.package-archive",
                ("APK " + r.path).getBytes(StandardCharsets.UTF_8)));
        s.register("tyfh/faq/mc", r -> StubServer.Response.text("text/html;charset=UTF-8",
                "<html><body><h3>常见问题</h3><p>副号如何使用？拨号前选择副号即可。</p></body></html>"));
    }

    /** The product manager answers the feedback of the given serial. */
    public static void addReply(String serial, String manager, String text, Date time) {
        replies.computeIfAbsent(serial, k -> new ArrayList<>())
                .add(new String[] {manager, text, new SimpleDateFormat("yyyyMMddHHmmss").format(time)});
    }

    /** A new release is published; forced ones must be installed. */
    public static void release(String version, boolean force) {
        latest = version;
        forced = force;
    }

    /** The SMS with the given IMSI came from the given number. */
    public static void uplink(String imsi, String number) {
        uplinks.put(imsi, number);
    }

    private static StubServer.Response submit(StubServer.Request r) {
        String serial = r.param("req_serial");
        String content = r.param("opinion_content");
        if (serial == null || content == null) {
            return StubServer.Response.json("{\"resp_code\":\"1\",\"resp_desc\":\"missing req_serial or opinion_content\"}");
        }
        opinions.put(serial, new TreeMap<>(r.params));
        return StubServer.Response.json("{\"resp_code\":\"0\",\"resp_desc\":\"saved\"}");
    }

    private static StubServer.Response reply(StubServer.Request r) {
        String serial = r.param("req_serial");
        Map<String, String> asked = serial == null ? null : opinions.get(serial);
        if (asked == null) {
            return StubServer.Response.json("{\"resp_code\":\"1\",\"resp_desc\":\"no such serial\"}");
        }
        List<String[]> answers = replies.getOrDefault(serial, List.of());
        StringBuilder datas = new StringBuilder();
        datas.append(entry(1, null, asked.get("opinion_title"), asked.get("opinion_content"), asked.get("submit_time")));
        for (int i = 0; i < answers.size(); i++) {
            String[] a = answers.get(i);
            datas.append(',').append(entry(i + 2, a[0], "回复", a[1], a[2]));
        }
        return StubServer.Response.json("{\"resp_code\":\"0\",\"resp_desc\":\"ok\",\"req_serial\":" + q(serial)
                + ",\"status\":" + q(answers.isEmpty() ? "0" : "1") + ",\"datas\":[" + datas + "]}");
    }

    private static String entry(int seq, String manager, String title, String content, String time) {
        return "{\"seq_id\":" + seq + (manager == null ? "" : ",\"prod_manager\":" + q(manager))
                + ",\"opinion_title\":" + q(title) + ",\"opinion_content\":" + q(content) + ",\"submit_time\":" + q(time) + "}";
    }

    private static StubServer.Response api(StubServer.Request r) throws Exception {
        Map<String, String> signed = new TreeMap<>(r.params);
        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> text.append(v.isEmpty() ? "" : k + "=" + v));
        if (!APP_KEY.equals(r.param("appKey")) || !md5(text + APP_SECRET).equals(sign)) {
            return StubServer.Response.json("{\"returnCode\":\"0\",\"message\":\"bad signature\"}");
        }
        if ("version.get".equals(r.param("method"))) {
            String name = "dmp-" + latest + ".apk";
            return StubServer.Response.json("{\"returnCode\":\"1\",\"clientversion\":{\"filepath\":"
                    + q("http://apk.example/" + name) + ",\"clientname\":" + q(name) + "}}");
        }
        if ("hyy.smsbind.get".equals(r.param("method"))) {
            String number = r.param("IDCode") == null ? null : uplinks.get(r.param("IDCode"));
            return StubServer.Response.json(number == null ? "{\"returnCode\":\"0\"}"
                    : "{\"returnCode\":\"1\",\"entSmsUplink\":{\"callerTelno\":" + q(number) + "}}");
        }
        return StubServer.Response.json("{\"returnCode\":\"0\",\"message\":\"unknown method\"}");
    }

    private static StubServer.Response checkUpdate(StubServer.Request r) {
        String body = r.bodyText();
        String project = field(body, "projectid");
        String current = field(body, "appver");
        if (project == null || project.isEmpty() || current == null) {
            return StubServer.Response.json("{\"replycode\":\"01\"}");
        }
        if (compare(current, latest) >= 0) {
            return StubServer.Response.json("{\"replycode\":\"00\",\"isupdate\":\"1\"}");
        }
        return StubServer.Response.json("{\"replycode\":\"00\",\"isupdate\":\"0\",\"appver\":" + q(latest)
                + ",\"publog\":" + q("版本 " + latest + " 修正了已知问题") + ",\"apppath\":"
                + q("http://apk.example/dmp-" + latest + ".apk") + ",\"forceupdate\":" + q(forced ? "0" : "1") + "}");
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String q(String s) {
        return s == null ? "\"\"" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

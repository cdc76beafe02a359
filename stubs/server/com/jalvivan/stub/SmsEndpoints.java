/*
 * Records each behaviour report, decrypting its phones when encode is v2015, and each SMS share. A
 * report answers true when the main phone is present, and a share answers true when both the
 * account and the friend numbers are present.
 */
package com.jalvivan.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the servers' SMS endpoints: the behaviour report before a send by the sub number
 * (tyfh/behavior.json, also sent by a contact's SMS box) and the share of an app by the server's SMS
 * (tyfh/shareIntf/smsShare). Both keep what they received for tests to read.
 */
public final class SmsEndpoints {
    /** Behaviour reports received, oldest first; phones sent with encode=v2015 are stored decrypted. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    /** SMS shares received, oldest first: the request's parameters. */
    public static final List<Map<String, String>> SHARES = new CopyOnWriteArrayList<>();

    private SmsEndpoints() {
    }

    static void register(StubServer s) {
        s.register("tyfh/behavior.json", r -> {
            Map<String, String> report = new LinkedHashMap<>(r.params);
            if ("v2015".equals(report.get("encode"))) {
                report.put("mainPhone", Des.decrypt(report.get("mainPhone")));
                report.put("subPhone", Des.decrypt(report.get("subPhone")));
            }
            REPORTS.add(report);
            boolean known = report.get("mainPhone") != null && !report.get("mainPhone").isEmpty();
            return StubServer.Response.json(new JSONObject().put("result", known));
        });
        s.register("shareIntf/smsShare", r -> {
            SHARES.add(new LinkedHashMap<>(r.params));
            String account = r.param("account");
            String friends = r.param("friendNums");
            boolean ok = account != null && !account.isEmpty() && friends != null && !friends.isEmpty();
            String msg = ok ? "已通过短信分享给" + friends.split(";").length + "位好友" : "分享失败：缺少号码";
            return StubServer.Response.json(new JSONObject().put("result", ok).put("msg", msg));
        });
    }
}

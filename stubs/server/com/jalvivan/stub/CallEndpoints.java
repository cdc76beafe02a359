package com.jalvivan.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the behaviour report the contact detail sends before an SMS by the sub number
 * (tyfh/behavior.json): keeps each report, phones decrypted, for tests to read.
 */
public final class CallEndpoints {
    /** Behaviour reports received, oldest first. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private CallEndpoints() {
    }

    static void register(StubServer s) {
        s.register("tyfh/behavior.json", r -> {
            Map<String, String> report = new LinkedHashMap<>(r.params);
            if ("v2015".equals(report.get("encode"))) {
                report.put("mainPhone", Des.decrypt(report.get("mainPhone")));
                report.put("subPhone", Des.decrypt(report.get("subPhone")));
            }
            REPORTS.add(report);
            return StubServer.Response.json(new JSONObject().put("result", !report.get("mainPhone").isEmpty()));
        });
    }
}

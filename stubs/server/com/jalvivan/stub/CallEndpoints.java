package com.jalvivan.stub;

import org.json.JSONObject;

/**
 * Stand-in for the behaviour report the contact detail sends before an SMS by the sub number
 * (tyfh/behavior.json): accepted when it names a main number (phones DES-encrypted with encode=v2015).
 */
public final class CallEndpoints {
    private CallEndpoints() {
    }

    static void register(StubServer s) {
        s.register("tyfh/behavior.json", r -> {
            String main = r.param("mainPhone");
            if (main != null && "v2015".equals(r.param("encode"))) {
                main = Des.decrypt(main);
            }
            return StubServer.Response.json(new JSONObject().put("result", main != null && !main.isEmpty()));
        });
    }
}

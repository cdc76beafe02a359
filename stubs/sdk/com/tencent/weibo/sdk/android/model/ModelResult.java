package com.tencent.weibo.sdk.android.model;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent Weibo Android SDK (not served): a server answer. ret 0 is success,
 * ret 3 a token that is no longer good; msg tells what went wrong. An unreadable answer is a
 * failure with the answer as its message.
 */
public class ModelResult {
    private int ret = -1;
    private String message;

    public static ModelResult of(String answer) {
        ModelResult result = new ModelResult();
        result.message = answer;
        try {
            JSONObject json = new JSONObject(answer);
            result.ret = json.getInt("ret");
            result.message = json.optString("msg");
        } catch (Exception e) {
            // stays a failure
        }
        return result;
    }

    @Deprecated
    public boolean isExpires() {
        return ret == 3;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getError_message() {
        return message;
    }
}

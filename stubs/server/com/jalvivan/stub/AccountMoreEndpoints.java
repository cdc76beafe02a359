package com.jalvivan.stub;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account endpoints of the buy, purchase-log and cancel screens: closing a sub number
 * (crm/crmClose) and the API (mc/api) with the purchase report fh.buychance.rpt and the purchase log
 * fh.buychance.log. State in {@link AccountState}; nothing here marks a purchase paid.
 */
final class AccountMoreEndpoints {
    private AccountMoreEndpoints() {
    }

    static void register(StubServer s) {
        AccountState state = AccountState.get();
        s.register("crm/crmClose", r -> {
            String main = AccountEndpoints.plain(r, "phoneNo");
            String sub = AccountEndpoints.plain(r, "subPhone");
            if (!AccountEndpoints.verified(r, main, "phoneNo") || !state.verified.contains(main)) {
                return AccountEndpoints.answer(false, "主号未验证");
            }
            if (sub.isEmpty() || !sub.equals(state.subs.get(main))) {
                return AccountEndpoints.answer(false, "副号与主号不符");
            }
            state.subs.remove(main);
            state.subStates.remove(main);
            return AccountEndpoints.answer(true, "副号取消申请已受理");
        });
        s.register("mc/api", r -> {
            String phone = r.param("phoneNo") == null ? "" : r.param("phoneNo").trim();
            if (phone.isEmpty()) {
                return AccountEndpoints.answer(false, "号码为空");
            }
            if ("fh.buychance.rpt".equals(r.param("apiName"))) {
                state.reportBuyChance(phone);
                return AccountEndpoints.answer(true, "上报成功");
            }
            if ("fh.buychance.log".equals(r.param("apiName"))) {
                JSONArray logList = new JSONArray();
                for (String[] log : state.buyChances.getOrDefault(phone, Collections.<String[]>emptyList())) {
                    logList.put(new JSONObject().put("optId", log[0]).put("optTime", log[1])
                            .put("optDesc", log[2]).put("optResult", log[3]));
                }
                return StubServer.Response.json(new JSONObject().put("result", true).put("logList", logList));
            }
            return AccountEndpoints.answer(false, "未知接口");
        });
    }
}

package com.jalvivan.stub;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the sub-number account endpoints (tyfh): SMS codes, the sub number of a main number and
 * its switch, sub-number login, install report, the pool of numbers to choose from and the remaining
 * number-change count. The DES fields are decrypted and each call's verify is checked; the answers come
 * from {@link AccountState}.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        AccountState state = AccountState.get();
        s.register("tyfh/getCheckCode", r -> {
            String phone = plain(r, "phoneNo");
            if (!verified(r, phone, "phoneNo")) {
                return answer(false, "校验失败");
            }
            state.sendCode(phone);
            return answer(true, "验证码已发送");
        });
        s.register("tyfh/checkCode", r -> {
            String phone = plain(r, "phoneNo");
            if (!verified(r, phone, "phoneNo", "checkcode")) {
                return answer(false, "校验失败");
            }
            return state.checkCode(phone, plain(r, "checkcode"))
                    ? answer(true, "验证成功") : answer(false, "验证码错误");
        });
        StubServer.Endpoint getSubPhone = r -> {
            String main = plain(r, "mainPhone");
            if (!verified(r, main, "mainPhone")) {
                return answer(false, "校验失败");
            }
            String sub = state.subs.get(main);
            if (sub == null) {
                return answer(false, "您尚未办理副号业务");
            }
            return StubServer.Response.json(new JSONObject().put("result", true).put("msg", "成功")
                    .put("data", sub).put("secData", state.subStates.getOrDefault(main, "1")));
        };
        s.register("zn/getSubPhone", getSubPhone);
        s.register("zn/getSubPhone.json", getSubPhone);
        s.register("zn/switchSubPhone.json", r -> {
            String main = plain(r, "mainPhone");
            if (!verified(r, main, "mainPhone") || !state.subs.containsKey(main)) {
                return answer(false, "您尚未办理副号业务");
            }
            state.subStates.put(main, "1".equals(r.param("switch")) ? "0" : "1");
            return answer(true, "成功");
        });
        s.register("crm/subPhoneLogin", r -> {
            String main = plain(r, "mainPhone");
            String sub = plain(r, "subPhone");
            if (!verified(r, main, "mainPhone") || !state.verified.contains(main)) {
                return answer(false, "主号未验证");
            }
            if (!sub.isEmpty() && !sub.equals(state.subs.get(main))) {
                return answer(false, "副号与主号不符");
            }
            return answer(true, "登录成功");
        });
        s.register("shareIntf/regReport", r -> {
            String user = plain(r, "userNo");
            String expected = raw(r, "userNo") + r.param("appId") + r.param("timestamp");
            if (!expected.equals(Des.decrypt(raw(r, "auth")))) {
                return answer(false, "校验失败");
            }
            state.reports.add(user + " " + r.param("channel"));
            return answer(true, "成功");
        });
        s.register("crm/queryCodeByB2C", r -> {
            String phone = plain(r, "phoneNo");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>");
            String batchId = plain(r, "batchId");
            if (!verified(r, phone, "phoneNo")) {
                return xml(xml.append("<result>0</result><message>校验失败</message></info>"));
            }
            if (batchId.isEmpty() || !state.batches.containsKey(batchId)) {
                batchId = state.newBatch(r.param("areaCode"));
            }
            List<String[]> numbers = state.batches.get(batchId);
            int size = Integer.parseInt(r.param("pageSize"));
            int from = (Integer.parseInt(r.param("page")) - 1) * size;
            xml.append("<result>1</result><message>成功</message><codeCount>").append(numbers.size())
                    .append("</codeCount><batchId>").append(batchId).append("</batchId>");
            for (String[] n : numbers.subList(Math.min(from, numbers.size()), Math.min(from + size, numbers.size()))) {
                xml.append("<numberList><numberId>").append(n[0]).append("</numberId><numberName>").append(n[1])
                        .append("</numberName><areaCode>").append(n[2]).append("</areaCode></numberList>");
            }
            return xml(xml.append("</info>"));
        });
        s.register("crm/remainTimes", r -> {
            String main = plain(r, "mainPhone");
            if (!verified(r, main, "mainPhone")) {
                return answer(false, "校验失败");
            }
            return StubServer.Response.json(new JSONObject().put("result", true).put("msg", "成功")
                    .put("remainTimes", state.remainingTimes(main)));
        });
    }

    /**
     * A DES field as sent: the app URL-encodes its Base64, so a '+' sent bare arrives as a space and
     * fails, as on the server.
     */
    static String raw(StubServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value;
    }

    /** The decrypted value of a DES field. */
    static String plain(StubServer.Request r, String name) throws Exception {
        String value = raw(r, name);
        return value.isEmpty() ? "" : Des.decrypt(value);
    }

    /** verify = E(field1 + timestamp [+ field2]) over the encrypted fields as sent, and the number is set. */
    static boolean verified(StubServer.Request r, String number, String first, String... more) throws Exception {
        StringBuilder expected = new StringBuilder(raw(r, first)).append(r.param("timestamp"));
        for (String name : more) {
            expected.append(raw(r, name));
        }
        return !number.isEmpty() && expected.toString().equals(Des.decrypt(raw(r, "verify")));
    }

    static StubServer.Response answer(boolean result, String msg) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result", result).put("msg", msg));
    }

    private static StubServer.Response xml(StringBuilder xml) {
        return StubServer.Response.text("text/xml;charset=UTF-8", xml.toString());
    }
}

package com.jalvivan.stub;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Stand-in for the black/white list servers. REST (zn/*BwList*.json, zn/*BwPhone.json): the switch
 * of the sub number's list mode (the app keeps the mode) and its lists, kept per main number; numbers
 * come DES-encrypted and {@code verify} must be DES(DES(main) + timestamp). SOAP (TyfhSoapService, operations Add/Del/ListAll Black/White
 * Phone): the lists of an account (ACCOUNT + ACCOUNTTYPE), each entry "NAME,NUMBER" as sent. Adding a
 * number that is already listed, or deleting one that is not, is refused.
 */
final class ListEndpoints {
    /** "main|type" (REST) or "Black|account|accountType" (SOAP) → number → name. */
    static final Map<String, Map<String, String>> lists = new ConcurrentHashMap<>();

    private ListEndpoints() {
    }

    static void register(StubServer s) {
        s.register("zn/openBwList.json", r -> rest(r, (main, list) -> {
            if (!"1".equals(r.param("type")) && !"2".equals(r.param("type"))) {
                return answer(false, "类型错误");
            }
            return answer(true, "开启成功");
        }));
        s.register("zn/closeBwList.json", r -> rest(r, (main, list) -> {
            return answer(true, "关闭成功");
        }));
        s.register("zn/listAllBwPhone.json", r -> rest(r, (main, list) -> {
            JSONArray numbers = new JSONArray();
            for (Map.Entry<String, String> e : list.entrySet()) {
                numbers.put(new JSONObject().put("name", e.getValue()).put("phoneNo", e.getKey()));
            }
            return answer(true, "").put("NUMBERINFO", numbers);
        }));
        s.register("zn/addBwPhone.json", r -> rest(r, (main, list) -> {
            String phone = Des.decrypt(r.param("phone"));
            if (list.putIfAbsent(phone, String.valueOf(r.param("name"))) != null) {
                return answer(false, "号码" + phone + "已在名单中");
            }
            return answer(true, "添加成功");
        }));
        s.register("zn/delBwPhone.json", r -> rest(r, (main, list) -> {
            String phone = Des.decrypt(r.param("phone"));
            return list.remove(phone) == null ? answer(false, "号码" + phone + "不在名单中") : answer(true, "删除成功");
        }));
        s.register("TyfhSoapService", ListEndpoints::soap);
    }

    private interface Job {
        JSONObject run(String main, Map<String, String> list) throws Exception;
    }

    private static StubServer.Response rest(StubServer.Request r, Job job) throws Exception {
        String mainEnc = r.param("mainPhone");
        String verify = r.param("verify");
        if (mainEnc == null || verify == null || !Des.decrypt(verify).equals(mainEnc + r.param("timestamp"))) {
            return StubServer.Response.json(answer(false, "校验失败"));
        }
        String main = Des.decrypt(mainEnc);
        return StubServer.Response.json(job.run(main, list(main + "|" + r.param("type"))));
    }

    private static Map<String, String> list(String key) {
        return lists.computeIfAbsent(key, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static JSONObject answer(boolean result, String msg) throws Exception {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private static StubServer.Response soap(StubServer.Request r) throws Exception {
        String action = String.valueOf(r.headers.get("SOAPAction")).replaceAll("[\\[\\]\"]", "");
        String op = action.substring(action.lastIndexOf('/') + 1);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(r.body));
        String kind = op.contains("Black") ? "Black" : "White";
        Map<String, String> list = list(kind + "|" + field(doc, "ACCOUNT") + "|" + field(doc, "ACCOUNTTYPE"));
        String number = field(doc, "NUMBER");
        StringBuilder out = new StringBuilder();
        String code = "0000";
        String desc = "成功";
        if (op.startsWith("Add")) {
            if (list.putIfAbsent(number, field(doc, "NAME")) != null) {
                code = "0001";
                desc = "号码已存在";
            }
        } else if (op.startsWith("Del")) {
            if (list.remove(number) == null) {
                code = "0002";
                desc = "号码不存在";
            }
        } else if (op.startsWith("ListAll")) {
            for (Map.Entry<String, String> e : list.entrySet()) {
                out.append("<NUMBERINFO>").append(escape(e.getValue() + "," + e.getKey())).append("</NUMBERINFO>");
            }
        } else {
            code = "9999";
            desc = "未知操作 " + op;
        }
        return StubServer.Response.text("text/xml;charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><" + op + "Response><out><RESULTCODE>" + code + "</RESULTCODE><RESULTDESC>"
                        + desc + "</RESULTDESC>" + out + "</out></" + op + "Response></soap:Body></soap:Envelope>");
    }

    private static String field(Document doc, String name) {
        return doc.getElementsByTagName(name).getLength() == 0 ? null : doc.getElementsByTagName(name).item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

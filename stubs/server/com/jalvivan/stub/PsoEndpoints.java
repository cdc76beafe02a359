package com.jalvivan.stub;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the billing centre's SOAP service VNetCenterInterfaceForSP (namespace
 * http://service.zx.selmelia.com/CollectFee/), which is not rebuilt. Served at any path ending in
 * "VNetCenterInterfaceForSP.asmx". It answers Inquery, OfflinePay and StopPay from the balances it keeps:
 * every user's balance is 0, so a balance query and a charge are refused, unless a test's own call sets a
 * balance. A charge takes its fee off the balance; after StopPay the user's charges are refused.
 * Result 0 = done, 1 = balance too low, 2 = settlement stopped.
 */
public final class PsoEndpoints {
    static final String NS = "http://service.zx.selmelia.com/CollectFee/";
    private static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private static final Set<String> stopped = ConcurrentHashMap.newKeySet();

    private PsoEndpoints() {
    }

    static void register(StubServer s) {
        s.register("VNetCenterInterfaceForSP.asmx", PsoEndpoints::answer);
    }

    /** A test's own call: the user's balance (in the unit of Fee). */
    public static void setBalance(String userId, int balance) {
        balances.put(userId, balance);
    }

    private static StubServer.Response answer(StubServer.Request r) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(r.body))
                .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
        Element call = first(body);
        String op = call.getLocalName();
        if (!op.equals("Inquery") && !op.equals("OfflinePay") && !op.equals("StopPay")) {
            throw new IllegalArgumentException("no operation " + op);
        }
        String user = field(call, "UserID");
        int balance = balances.getOrDefault(user, 0);
        int result;
        String description;
        if (op.equals("StopPay")) {
            stopped.add(user);
            result = 0;
            description = "settlement of " + user + " stopped";
        } else if (op.equals("OfflinePay") && stopped.contains(user)) {
            result = 2;
            description = "settlement of " + user + " is stopped";
        } else {
            int fee = Integer.parseInt(field(call, "Fee"));
            result = balance < fee ? 1 : 0;
            if (result == 0 && op.equals("OfflinePay")) {
                balance -= fee;
                balances.put(user, balance);
            }
            description = (result == 0 ? "" : "fee " + fee + " refused, ") + "balance " + balance;
        }
        return StubServer.Response.text("text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>"
                + "<Result>" + result + "</Result><ErrorDescription>" + description + "</ErrorDescription>"
                + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
    }

    private static Element first(Node parent) {
        Node n = parent.getFirstChild();
        while (!(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String field(Element call, String name) {
        Node n = call.getElementsByTagNameNS(NS, name).item(0);
        return n == null ? null : n.getTextContent();
    }
}

package com.jalvivan.stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MC push servers: the directory server and the business server of the HTTP mode
 * (endpoints of StubServer), and the push server, a socket server on 127.0.0.1 whose frames are a
 * 4-byte data length (-1: no data), a 4-byte command and the data as UTF-8 JSON. It keeps the client
 * ids it gave, the sessions, the messages waiting for a poll, and the acks, receipts and task requests
 * it got; a test's own call pushes a message, drops the sessions or takes the servers down.
 */
public final class PushEndpoints {
    /** The link the directory gives: 0 socket, 1 HTTP. */
    public static volatile int linkType = 0;
    /** When true the directory answers 503 and the push server closes each connection. */
    public static volatile boolean down = false;
    /** Heartbeat and retry periods (s) and the poll period (s, 0: unchanged) the servers give. */
    public static volatile int heartbeatSeconds = 60;
    public static volatile int retrySeconds = 10;
    public static volatile int pollSeconds = 0;

    /** Client ids given, sessions whose model init passed (by id), heartbeats and model inits seen. */
    public static final Set<String> cids = ConcurrentHashMap.newKeySet();
    public static final List<Session> sessions = new CopyOnWriteArrayList<>();
    public static final AtomicInteger heartbeats = new AtomicInteger();
    public static final List<String> modelInits = new CopyOnWriteArrayList<>();
    /** Mids acknowledged, receipts ("mid|state") and task requests ("cmd json") got. */
    public static final List<String> acks = new CopyOnWriteArrayList<>();
    public static final List<String> receipts = new CopyOnWriteArrayList<>();
    public static final List<String> tasks = new CopyOnWriteArrayList<>();
    /** Messages waiting for the next poll (HTTP mode). */
    private static final List<JSONObject> waiting = new CopyOnWriteArrayList<>();
    private static final AtomicInteger counter = new AtomicInteger();
    private static ServerSocket pushServer;

    private PushEndpoints() {
    }

    static void register(StubServer s) {
        s.register("mcpush/dir/init.do", r -> directory(r, s));
        s.register("mcpush/app/mc.do", PushEndpoints::business);
        try {
            pushServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(PushEndpoints::accept, "stub-push-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Back to the first state: socket link, servers up, nothing kept (the client ids stay valid). */
    public static void reset() {
        linkType = 0;
        down = false;
        heartbeatSeconds = 60;
        retrySeconds = 10;
        pollSeconds = 0;
        dropSessions();
        heartbeats.set(0);
        modelInits.clear();
        acks.clear();
        receipts.clear();
        tasks.clear();
        waiting.clear();
    }

    /** Pushes a message to this app: at once on each session, or with the next poll. Gives its mid. */
    public static String push(String fid, String title, String content, String rp) throws JSONException {
        return push("com.jalvivan.dmp", fid, title, content, rp);
    }

    /** Pushes a message to the app of package pn. */
    public static String push(String pn, String fid, String title, String content, String rp) throws JSONException {
        String mid = "m" + counter.incrementAndGet();
        JSONObject msg = new JSONObject().put("pn", pn).put("mid", mid).put("fid", fid)
                .put("rp", rp).put("msg", new JSONObject().put("title", title).put("content", content).toString());
        if (linkType == 0) {
            String data = new JSONObject().put("msgArr", new JSONArray().put(msg)).toString();
            for (Session session : sessions) {
                session.send(8, data);
            }
        } else {
            waiting.add(msg);
        }
        return mid;
    }

    /** Closes every session, as a server restart or a lost network would. */
    public static void dropSessions() {
        for (Session session : sessions) {
            session.close();
        }
    }

    private static StubServer.Response directory(StubServer.Request r, StubServer s) throws JSONException {
        if (down) {
            return new StubServer.Response(503, "text/plain", new byte[0]);
        }
        JSONObject req = new JSONObject(r.bodyText());
        String cid = req.optString("cid", "");
        if (!cids.contains(cid)) {
            cid = "cid" + counter.incrementAndGet();
            cids.add(cid);
        }
        String url = "127.0.0.1:" + (linkType == 0 ? pushServer.getLocalPort() : s.port());
        return StubServer.Response.json(new JSONObject().put("r", 0).put("cid", cid).put("lt", linkType)
                .put("url", url).put("is", 0).put("ht", heartbeatSeconds).put("iv", retrySeconds)
                .put("ud", 0).put("nu", "0"));
    }

    /** mc.do: "?action=" names the task; without one the body's cmd says poll, ack or receipt. */
    private static StubServer.Response business(StubServer.Request r) throws JSONException {
        if (down) {
            return new StubServer.Response(503, "text/plain", new byte[0]);
        }
        JSONObject req = new JSONObject(r.bodyText());
        String action = r.param("action");
        if (action != null) {
            int cmd = List.of("", "", "", "register", "destroyApp", "iClientChat", "bindUser", "", "", "", "",
                    "collect", "uploadData").indexOf(action);
            return StubServer.Response.json(task(cmd, req));
        }
        String cmd = req.optString("cmd");
        if ("InfoPush".equals(cmd)) {
            JSONArray msgs = new JSONArray();
            if (cids.contains(req.optString("cid"))) {
                for (JSONObject msg : waiting) {
                    msgs.put(msg);
                    waiting.remove(msg);
                }
            }
            return StubServer.Response.json(new JSONObject().put("rc", 0).put("iv", pollSeconds).put("msgArr", msgs));
        }
        if ("PUSHREPORT".equals(cmd)) {
            ack(req);
            return StubServer.Response.json(new JSONObject().put("r", 0));
        }
        return StubServer.Response.json(task(5, req));
    }

    private static void ack(JSONObject req) throws JSONException {
        JSONArray msgs = req.getJSONArray("msgArr");
        for (int i = 0; i < msgs.length(); i++) {
            acks.add(msgs.getJSONObject(i).getString("mid"));
        }
    }

    /** A task request of a client: kept, and answered r 0 (r 2 for an unknown client id). */
    private static JSONObject task(int cmd, JSONObject req) throws JSONException {
        tasks.add(cmd + " " + req);
        JSONObject answer = new JSONObject().put("seq", req.optString("seq"));
        if (!cids.contains(req.optString("cid"))) {
            return answer.put("r", 2);
        }
        if (cmd == 3) {
            answer.put("dt", "dt-" + req.optString("pn") + "-" + req.optString("cid")).put("lt", linkType);
        } else if (cmd == 5) {
            JSONArray msgs = req.optJSONArray("msgArr");
            for (int i = 0; msgs != null && i < msgs.length(); i++) {
                receipts.add(msgs.getString(i));
            }
            if (req.has("bt")) {
                answer.put("bt", req.getInt("bt"));
            }
        }
        return answer.put("r", 0);
    }

    private static void accept() {
        while (true) {
            try {
                Socket socket = pushServer.accept();
                if (down) {
                    socket.close();
                    continue;
                }
                Session session = new Session(socket);
                Thread t = new Thread(session::serve, "stub-push-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection of the push server. */
    public static final class Session {
        private final Socket socket;
        private final DataOutputStream out;
        public volatile String cid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void serve() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    int cmd = in.readInt();
                    byte[] data = new byte[Math.max(length, 0)];
                    in.readFully(data);
                    JSONObject req = length < 0 ? null : new JSONObject(new String(data, StandardCharsets.UTF_8));
                    if (cmd == 1) {
                        heartbeats.incrementAndGet();
                        send(0x8001, null);
                    } else if (cmd == 2) {
                        boolean known = cids.contains(req.optString("cid"));
                        if (known) {
                            cid = req.getString("cid");
                            modelInits.add(cid);
                            sessions.add(this);
                        }
                        send(0x8002, new JSONObject().put("seq", req.optString("seq")).put("r", known ? 0 : 1).toString());
                    } else if (cmd == 0x8008) {
                        ack(req);
                    } else {
                        send(0x8000 | cmd, task(cmd, req).toString());
                    }
                }
            } catch (IOException | JSONException e) {
                close();
            }
        }

        synchronized void send(int cmd, String data) {
            try {
                byte[] bytes = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes == null ? -1 : bytes.length);
                out.writeInt(cmd);
                if (bytes != null) {
                    out.write(bytes);
                }
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

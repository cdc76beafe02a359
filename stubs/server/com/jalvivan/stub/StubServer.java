/*
 * Runs one loopback HTTP server per JVM, started by get, which points the JVM's HTTP proxy
 * properties at it and registers every endpoint. Each request is logged, and its query and any
 * form-encoded body are parsed into params, with later keys overwriting earlier ones. The request
 * then goes to the endpoint whose registered path end is the longest suffix of the path. No match
 * gives a 404, and any exception gives a 500 carrying its text.
 */
package com.jalvivan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (every server address in the code is a placeholder). It listens on
 * 127.0.0.1 and is reached through the standard proxy setting (http.proxyHost / http.proxyPort), so a
 * request keeps its absolute URI. Each part of the app registers its endpoints by the end of the path;
 * the answers are computed from the request and the state kept here.
 */
public class StubServer {

    /** One request as the endpoints see it. */
    public static class Request {
        public String method;
        public URI uri;
        public String path;
        public byte[] body;
        public Map<String, List<String>> headers;
        public final Map<String, String> params = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String type;
        public final byte[] body;
        /** Headers to send beside the content type (e.g. Location of a redirect). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response text(String type, String text) {
            return new Response(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object json) {
            return text("application/json;charset=UTF-8", String.valueOf(json));
        }
    }

    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    private static StubServer running;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Requests seen, newest last: "path?params". */
    public final List<Request> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;

    /** The server of this JVM, started once; the proxy setting points at it. */
    public static synchronized StubServer get() {
        if (running == null) {
            running = new StubServer();
            running.start();
        }
        return running;
    }

    public void register(String pathEnd, Endpoint endpoint) {
        endpoints.put(pathEnd, endpoint);
    }

    /** Takes back an endpoint a test registered for a while. */
    public void unregister(String pathEnd) {
        endpoints.remove(pathEnd);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::serve);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        Endpoints.registerAll(this);
    }

    /** The endpoint whose registered path end is the longest one the path ends with. */
    Endpoint find(String path) {
        Endpoint best = null;
        int len = -1;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > len) {
                best = e.getValue();
                len = e.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        Request r = new Request();
        try {
            r.method = ex.getRequestMethod();
            r.uri = ex.getRequestURI();
            r.path = r.uri.getPath();
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            parse(r.uri.getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            log.add(r);
            Endpoint endpoint = find(r.path);
            Response answer = endpoint == null
                    ? new Response(404, "text/plain", ("no endpoint " + r.path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(r);
            send(ex, answer);
        } catch (Exception e) {
            send(ex, new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void send(HttpExchange ex, Response answer) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", answer.type);
        answer.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        // An empty body is sent with length -1, which HttpServer takes as a response with no body
        // at all.
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

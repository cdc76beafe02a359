/*
 * Serves the config lookup, Sina and Tencent Weibo sign-in, profile and posting, avatars, share
 * records and short links, keeping all state in static maps and lists that tests can read. One
 * counter numbers every code, token, uid, openid and short-link code, so none is issued twice. A
 * Sina code is removed once it is traded for a token, and a post is checked only for a known token
 * and at most 140 code points.
 */
package com.jalvivan.stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The share part's servers: the app's config (getCfg), the Sina and Tencent Weibo sign-in and
 * posting, the share record and the short links. Codes and tokens are issued here and only those
 * issued are accepted; a post longer than 140 characters is refused.
 */
public final class ShareEndpoints {
    /** The app's config values by key (getCfg). */
    public static final Map<String, String> CFG = new ConcurrentHashMap<>();
    /** Posts accepted, Sina and Tencent: "SINA|uid|text" or "TENCENT|openid|text". */
    public static final List<String> POSTS = new CopyOnWriteArrayList<>();
    /** Share records: "device|type". */
    public static final List<String> RECORDS = new CopyOnWriteArrayList<>();

    private static final Map<String, String> SINA_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> SINA_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> TENCENT_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> SHORT = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    static {
        CFG.put("shareWord", "推荐“副号”给你：一个号码防骚扰，http://download.example/phone/appdetail.aspx?key=1");
    }

    private ShareEndpoints() {
    }

    static void register(StubServer s) {
        s.register("tyfh/getCfg", r -> {
            String value = CFG.get(String.valueOf(r.param("key")));
            return StubServer.Response.json(value == null ? new JSONObject().put("code", 1)
                    : new JSONObject().put("code", 0).put("msg", value));
        });
        // Sina: the sign-in page hands a code to the redirect address; the code buys one token.
        s.register("oauth2/authorize", r -> {
            // The real Sina authorize page asks the user to sign in and allow access before it
            // redirects; this stub redirects at once with a fresh code.
            String code = "c" + NEXT.incrementAndGet();
            SINA_CODES.put(code, String.valueOf(NEXT.incrementAndGet()));
            return redirect(r.param("redirect_uri") + "?code=" + code);
        });
        s.register("oauth2/access_token", r -> {
            String uid = r.param("code") == null ? null : SINA_CODES.remove(r.param("code"));
            if (uid == null || !"authorization_code".equals(r.param("grant_type"))) {
                return error(400, new JSONObject().put("error", "invalid_grant").put("error_code", 21325));
            }
            String token = "sina-" + NEXT.incrementAndGet();
            SINA_TOKENS.put(token, uid);
            return StubServer.Response.json(new JSONObject().put("access_token", token)
                    .put("expires_in", 86400).put("uid", uid));
        });
        s.register("2/users/show.json", r -> {
            String uid = SINA_TOKENS.get(String.valueOf(r.param("access_token")));
            if (uid == null || !uid.equals(r.param("uid"))) {
                return error(400, new JSONObject().put("error", "invalid_access_token").put("error_code", 21332));
            }
            return StubServer.Response.json(new JSONObject().put("id", uid).put("screen_name", "微博用户" + uid)
                    .put("profile_image_url", "http://tp.example/avatar.png?uid=" + uid));
        });
        StubServer.Endpoint status = r -> {
            String uid = SINA_TOKENS.get(String.valueOf(r.param("access_token")));
            String text = String.valueOf(r.param("status"));
            if (uid == null) {
                return error(400, new JSONObject().put("error", "invalid_access_token").put("error_code", 21332));
            }
            if (text.codePointCount(0, text.length()) > 140) {
                return error(400, new JSONObject().put("error", "text too long").put("error_code", 20012));
            }
            POSTS.add("SINA|" + uid + "|" + text);
            return StubServer.Response.json(new JSONObject().put("id", POSTS.size()).put("text", text)
                    .put("pic", r.param("pic") != null));
        };
        s.register("2/statuses/update.json", status);
        s.register("2/statuses/upload.json", status);
        // Tencent: the sign-in page hands the token in the redirect's fragment, fields in this order.
        s.register("cgi-bin/oauth2/authorize", r -> {
            // The real Tencent authorize page asks the user to sign in before it redirects; this
            // stub issues a token and openid at once.
            String token = "qq-" + NEXT.incrementAndGet();
            String openid = "o" + NEXT.incrementAndGet();
            TENCENT_TOKENS.put(token, openid);
            return redirect(r.param("redirect_uri") + "#access_token=" + token + "&expires_in=604800&openid="
                    + openid + "&openkey=k" + openid + "&refresh_token=r" + token + "&state=" + r.param("state")
                    + "&name=" + openid + "&nick=nick" + openid);
        });
        s.register("api/user/info", r -> {
            String openid = TENCENT_TOKENS.get(String.valueOf(r.param("access_token")));
            if (openid == null || !openid.equals(r.param("openid"))) {
                return StubServer.Response.json(new JSONObject().put("errcode", 1).put("msg", "invalid token"));
            }
            return StubServer.Response.json(new JSONObject().put("errcode", 0).put("data",
                    new JSONObject().put("nick", "腾讯用户" + openid).put("head", "http://app.qlogo.example/avatar.png?openid=" + openid)));
        });
        StubServer.Endpoint add = r -> {
            String openid = TENCENT_TOKENS.get(String.valueOf(r.param("access_token")));
            String text = String.valueOf(r.param("content"));
            if (openid == null) {
                return StubServer.Response.json(new JSONObject().put("ret", 3).put("errcode", 36).put("msg", "token invalid"));
            }
            if (text.codePointCount(0, text.length()) > 140) {
                return StubServer.Response.json(new JSONObject().put("ret", 1).put("errcode", 67).put("msg", "内容超过140字"));
            }
            POSTS.add("TENCENT|" + openid + "|" + text);
            return StubServer.Response.json(new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("id", POSTS.size())));
        };
        s.register("api/t/add", add);
        s.register("api/t/add_pic", add);
        // A user's picture: one solid colour, made from the user's id.
        s.register("avatar.png", r -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(50, 50,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(r.uri.getRawQuery().hashCode() & 0x7f7f7f));
            g.fillRect(0, 0, 50, 50);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new StubServer.Response(200, "image/png", png.toByteArray());
        });
        s.register("sns/shareRecord", r -> {
            String device = String.valueOf(r.param("device_id"));
            RECORDS.add(device + "|" + r.param("share_type"));
            long count = RECORDS.stream().filter(x -> x.startsWith(device + "|")).count();
            return StubServer.Response.json(new JSONObject().put("result", 0).put("count", count));
        });
        s.register("sns/shortUrl", r -> {
            String link = r.param("url_long");
            if (link == null || link.isEmpty()) {
                return error(400, new JSONObject().put("error", "url_long missing"));
            }
            String code = SHORT.computeIfAbsent(link, k -> Integer.toString(NEXT.incrementAndGet(), 36));
            return StubServer.Response.json(new JSONObject().put("url_short", "http://t.example/" + code)
                    .put("url_long", link));
        });
    }

    private static StubServer.Response redirect(String to) {
        StubServer.Response r = new StubServer.Response(302, "text/plain", new byte[0]);
        r.headers.put("Location", to);
        return r;
    }

    private static StubServer.Response error(int status, JSONObject body) {
        return new StubServer.Response(status, "application/json;charset=UTF-8",
                body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

/*
 * Serves the share-apps list, an app's per-account detail, generated app icons and the share
 * screen's HTML pages from two static maps that tests fill through addApp and setCounts and empty
 * with clear. The list is answered only when the decrypted verify equals the phone number followed
 * by the timestamp. Counts missing for an account and app read as zero.
 */
package com.jalvivan.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the share-apps servers: the list of apps to share for credit (tyfh/getShareAppList,
 * the number DES-encrypted and {@code verify} = DES(DES(number) + timestamp)), an app's detail for an
 * account (service!getAppDetail.action), the apps' icons (a plain square PNG in a colour taken from the
 * app's id) and the pages of the share screen (tyfh/shareDetail, type 1 share records, 2 award records,
 * 3 the activity's rules). It answers from the apps and the per-account counts a test puts in.
 */
public final class ShareAppsEndpoints {
    /** Where the apps' icons are served (a placeholder host, reached through the proxy). */
    static final String ICONS = "http://203.0.113.39:7050/tyfh/icon.png?id=";
    private static final Map<Integer, JSONObject> apps = new ConcurrentSkipListMap<>();
    /** "account|appId" → {shares, awards, installs}. */
    private static final Map<String, int[]> counts = new ConcurrentHashMap<>();

    private ShareAppsEndpoints() {
    }

    /** A test's own call: an app to share; {@code urlType} 0 = download, 1 = read. */
    public static void addApp(int id, String name, String content, String info, int cost, String url,
            int urlType, String shareRule) throws Exception {
        apps.put(id, new JSONObject().put("id", id).put("name", name).put("content", content).put("info", info)
                .put("awardActivityId", "award" + cost).put("url", url).put("urlType", urlType)
                .put("iconUrl", ICONS + id).put("shareRule", shareRule));
    }

    /** A test's own call: what an account did with an app. */
    public static void setCounts(String account, int appId, int shares, int awards, int installs) {
        counts.put(account + "|" + appId, new int[] { shares, awards, installs });
    }

    /** A test's own call: no apps, no counts. */
    public static void clear() {
        apps.clear();
        counts.clear();
    }

    static void register(StubServer s) {
        s.register("tyfh/getShareAppList", r -> {
            String phoneNo = r.param("phoneNo");
            if (!Des.decrypt(r.param("verify")).equals(phoneNo + r.param("timestamp"))) {
                return new StubServer.Response(403, "text/plain", "verify failed".getBytes());
            }
            JSONArray rows = new JSONArray();
            for (JSONObject app : apps.values()) {
                rows.put(app);
            }
            return StubServer.Response.json(new JSONObject().put("total", rows.length()).put("rows", rows));
        });
        s.register("service!getAppDetail.action", r -> {
            JSONObject app = apps.get(Integer.parseInt(r.param("appId")));
            if (app == null) {
                return new StubServer.Response(404, "text/plain", "no app".getBytes());
            }
            int[] c = counts.getOrDefault(r.param("account") + "|" + app.getInt("id"), new int[3]);
            return StubServer.Response.json(new JSONObject().put("shareCount", c[0]).put("accumateAwardCount", c[1])
                    .put("setupCount", c[2]).put("shareRule", app.getString("shareRule")));
        });
        s.register("tyfh/icon.png", r -> {
            int id = Integer.parseInt(r.param("id"));
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, 0x1E88E5 ^ (id * 0x2F4B3D));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubServer.Response(200, "image/png", png.toByteArray());
        });
        s.register("tyfh/shareDetail", r -> {
            int type = Integer.parseInt(r.param("type"));
            StringBuilder page = new StringBuilder("<html><body><h3>")
                    .append(new String[] { "分享记录", "奖励记录", "活动说明" }[type - 1]).append("</h3>");
            for (JSONObject app : apps.values()) {
                int[] c = counts.getOrDefault(r.param("account") + "|" + app.getInt("id"), new int[3]);
                page.append("<p>").append(app.getString("name")).append(": ").append(type == 1
                        ? "分享 " + c[0] + " 次，安装 " + c[2] + " 次"
                        : type == 2 ? "奖励 " + c[1] + " 次" : app.getString("shareRule"))
                        .append("</p>");
            }
            return StubServer.Response.text("text/html;charset=UTF-8", page.append("</body></html>").toString());
        });
    }
}

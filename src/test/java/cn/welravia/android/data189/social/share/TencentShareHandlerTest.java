/*
 * Shares once with a picture and once without through the same handler, watching the stub server's
 * request log. It checks that the second share sends no picture upload, so the first share's
 * picture does not carry over.
 */
package cn.welravia.android.data189.social.share;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalvivan.dmp.AppTest;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Tencent Weibo handler (package-private: its share service calls it, as here). */
public class TencentShareHandlerTest extends AppTest {
    @Test
    public void aTextShareAfterAPictureShareSendsNoPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Token, lifetime and authorize time are stored before sharing; the authorize time is now
        // in seconds, hence the division of the milliseconds by 1000.
        Util.saveSharePersistent(app, "ACCESS_TOKEN", "revoked");
        Util.saveSharePersistent(app, "EXPIRES_IN", "3600");
        Util.saveSharePersistent(app, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
        File pic = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TencentShareHandler handler = new TencentShareHandler();
        // Only requests logged after this count are looked at, since the shared log also holds
        // earlier requests.
        int seen = server.log.size();
        handler.share(app, null, "有图", pic.getPath(), FFSOCIALSNSSocialManager.getSocialShareListener());
        waitFor(() -> server.log.stream().skip(seen).anyMatch(r -> r.path.endsWith("api/t/add_pic")));
        int mark = server.log.size();
        handler.share(app, null, "无图", null, FFSOCIALSNSSocialManager.getSocialShareListener());
        // Either upload path ends the wait, so the assertion below can tell which one the text
        // share used.
        waitFor(() -> server.log.stream().skip(mark).anyMatch(r -> r.path.endsWith("api/t/add") || r.path.endsWith("api/t/add_pic")));
        assertTrue(server.log.stream().skip(mark).noneMatch(r -> r.path.endsWith("api/t/add_pic")));
    }
}

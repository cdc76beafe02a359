/*
 * Drives the app's share screen and its social share library through their activities.
 * ShareActivity sends the server's share word by SMS or hands it to another app.
 * ShareSelectionActivity lists the targets, and ShareAuthActivity signs in through a WebView whose
 * redirect the tests fetch themselves and feed to its WebViewClient. ShareEditActivity then sends
 * the text, and the ShareEndpoints stub logs what arrives in POSTS and the shares the app records
 * in RECORDS. Tests fake installed apps with install() and answer outgoing intents through the
 * entry activities or receiveResult. Some tests change static state (the default share content,
 * CFG's share word) and restore it before finishing, so later tests see the original.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;
import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;

import com.jalvivan.dmp.activity.MoreActivity;
import com.jalvivan.dmp.activity.ShareActivity;
import com.jalvivan.dmp.service.AppRegister;
import com.jalvivan.dmp.wxapi.WXEntryActivity;
import com.jalvivan.dmp.yxapi.YXEntryActivity;
import com.jalvivan.stub.ShareEndpoints;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    /**
     * Registers a bare PackageInfo with the shadow package manager so the code finds the package
     * installed; without it the WECHAT and YIXIN targets only toast, as
     * wechatOrYixinMissingShowsOnlyAToast shows.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The address the stand-in's sign-in page redirects to (the WebView would follow it). */
    private static String signIn(Intent auth) throws Exception {
        // The URL extra is switched from https to http so the plain-HTTP stub server can answer
        // it, and redirects are not followed, so the 302's Location can be read and passed to the
        // WebViewClient by hand.
        URL url = new URL(auth.getStringExtra("URL").replaceFirst("^https://", "http://"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        return conn.getHeaderField("Location");
    }

    private static WebView webView(Activity auth) {
        return (WebView) auth.findViewById(R.id.ffsocialsns_wv_auth);
    }

    private static ShareSelectionActivity selection() {
        return start(ShareSelectionActivity.class);
    }

    private static String toast() {
        // Runs the main looper's pending tasks first, so a toast posted from a callback is shown
        // before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Typing into the publish field and tapping the right-hand title button is how a share is
     * sent.
     */
    private static void send(ShareEditActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.ffsocialsns_et_share_publish)).setText(text);
        click(edit, R.id.ffsocialsns_btn_right);
    }

    private static int records(String type) {
        // Every record ends with "|" and its target's type name, so counting that suffix counts
        // the recorded shares of one target.
        return (int) ShareEndpoints.RECORDS.stream().filter(r -> r.endsWith("|" + type)).count();
    }

    @Test
    public void shareActivitySendsTheServersShareWordBySmsAndToYixinMoments() {
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.sharem);
        Intent open = next(more);
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        ShareActivity share = start(ShareActivity.class, open);
        String word = ShareEndpoints.CFG.get("shareWord");
        // The share word arrives with the config answer, which may come after the screen starts,
        // so the test taps SMS again until the SMS intent carries the word; each try consumes one
        // started intent through next.
        waitFor(() -> {
            click(share, R.id.sms);
            Intent sms = next(share);
            return word.equals(sms.getStringExtra("sms_body"));
        });

        install("im.yixin");
        click(share, R.id.yixing);
        // For this target the tap first shows a dialog, and its positive button starts the share;
        // later(10) lets that start happen before the intent is read.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(10);
        Intent yixin = next(share);
        assertEquals("im.yixin", yixin.getPackage());
        assertEquals(word, yixin.getStringExtra("text"));
        // scene 1 is what this button sends, as opposed to the 0 the friend choice in
        // yixinFriendShareGoesToYixinAndACancelIsNotRecorded sends.
        assertEquals(1, yixin.getIntExtra("scene", -1));
    }

    @Test
    public void withoutAShareWordTheSmsCarriesTheBuiltInRecommendation() throws Exception {
        // Removes the word before the screen starts and notes the log size, so only a getCfg sent
        // by this screen counts.
        String word = ShareEndpoints.CFG.remove("shareWord");
        int seen = server.log.size();
        ShareActivity share = start(ShareActivity.class);
        waitFor(() -> server.log.stream().skip(seen).anyMatch(r -> r.path.endsWith("getCfg")));
        // Gives the config answer time to be handled; since it lacks shareWord, the SMS must carry
        // the built-in recommendation.
        Thread.sleep(300);
        click(share, R.id.sms);
        // The word is put back before the assertion, so a failure cannot leave CFG without it for
        // later tests.
        ShareEndpoints.CFG.put("shareWord", word);
        assertTrue(next(share).getStringExtra("sms_body").startsWith("向你推荐“副号”"));
    }

    @Test
    public void selectionOffersEveryTargetAndOpensTheSmsComposerThenCloses() {
        // Static default content, shown when openShareEdit gets no text; the test resets it to
        // null at its end.
        FFSOCIALSNSSocialShareConfig.setDefaultShareContent("默认分享内容");
        ShareSelectionActivity sheet = selection();
        GridView grid = (GridView) sheet.findViewById(R.id.ffsocialsns_gv_share_selection);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 3 is the SMS target, which opens an smsto: composer carrying the default
        // content.
        grid.performItemClick(null, 3, 3);
        Intent sms = next(sheet);
        assertEquals("smsto:", sms.getDataString());
        assertEquals("默认分享内容", sms.getStringExtra("sms_body"));
        // Returning RESULT_OK from the composer finishes the sheet.
        shadowOf(sheet).receiveResult(sms, Activity.RESULT_OK, null);
        assertTrue(sheet.isFinishing());

        ShareSelectionActivity other = selection();
        click(other, R.id.ffsocialsns_btn_cancel);
        later(500);
        assertTrue(other.isFinishing());
        FFSOCIALSNSSocialShareConfig.setDefaultShareContent(null);
    }

    @Test
    public void sinaSignsInOnTheWebShowsTheUserAndPostsWithShortLinks() throws Exception {
        ShareSelectionActivity sheet = selection();
        // With no saved SINA sign-in and null content, the service starts the sign-in activity
        // first.
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.SINA, null);
        Intent authIntent = next(sheet);
        ShareAuthActivity auth = start(ShareAuthActivity.class, authIntent);
        WebView web = webView(auth);
        // The SINA flow reads the redirect in onPageStarted, while the TENCENT flow below uses
        // shouldOverrideUrlLoading; each test calls the callback its flow listens to.
        shadowOf(web).getWebViewClient().onPageStarted(web, signIn(authIntent), null);
        // The edit screen starts only after the sign-in answer is handled off the main thread, so
        // the test polls for it.
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent editIntent = next(auth);
        assertEquals(ShareEditActivity.class.getName(), editIntent.getComponent().getClassName());

        ShareEditActivity edit = start(ShareEditActivity.class, editIntent);
        waitFor(() -> text(edit, R.id.ffsocialsns_userName).startsWith("用户昵称：微博用户"));
        int before = ShareEndpoints.POSTS.size();
        send(edit, "好用 http://download.example/phone/appdetail.aspx?key=1");
        waitFor(edit::isFinishing);
        String post = ShareEndpoints.POSTS.get(before);
        // The long link in the sent text must reach the post replaced by a short link made of word
        // characters, after the "SINA|" prefix.
        assertTrue(post, post.startsWith("SINA|") && post.matches(".*好用 http://t\\.example/\\w+$"));
        // The app records the share separately from the post, so the test polls until a SINA
        // record appears.
        waitFor(() -> records("SINA") > 0);
    }

    @Test
    public void tencentSignsInOnTheWebWithoutTheWeiboAppThenPosts() throws Exception {
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.TENCENT, null);
        Intent authIntent = next(sheet);
        // For TENCENT the sheet finishes as soon as the sign-in intent is sent.
        assertTrue(sheet.isFinishing());
        ShareAuthActivity auth = start(ShareAuthActivity.class, authIntent);
        WebView web = webView(auth);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn(authIntent));
        assertTrue(auth.isFinishing());
        // The edit intent is read from the application's started intents, after auth has already
        // finished.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareType.TENCENT, editIntent.getSerializableExtra("SHARE_TYPE"));

        ShareEditActivity edit = start(ShareEditActivity.class, editIntent);
        waitFor(() -> text(edit, R.id.ffsocialsns_userName).startsWith("用户昵称：腾讯用户"));
        int before = ShareEndpoints.POSTS.size();
        send(edit, "腾讯微博分享");
        waitFor(edit::isFinishing);
        // The middle field varies, so only its form ("o" and digits) is matched, between the type
        // and the sent text.
        assertTrue(ShareEndpoints.POSTS.get(before).matches("TENCENT\\|o\\d+\\|腾讯微博分享"));
    }

    @Test
    public void aTencentSignInAnswerWithoutItsFieldsIsAFailedSignIn() {
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.TENCENT, null);
        ShareAuthActivity auth = start(ShareAuthActivity.class, next(sheet));
        WebView web = webView(auth);
        // A token in the query instead of the fragment fails with a toast, and a fragment with an
        // empty expires_in stores no token; in both cases the auth screen stays open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://redirect.example/cb?access_token=abc");
        assertEquals("认证失败", toast());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://redirect.example/cb#access_token=abc&expires_in=", null);
        assertEquals("", com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN"));
        assertFalse(auth.isFinishing());
    }

    @Test
    public void aPickedPictureWithoutAFilePathKeepsTheEditScreenAsItWas() {
        // Starts the WECHAT edit screen directly, without sign-in, to test the picture picker
        // alone.
        ShareEditActivity edit = start(ShareEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareEditActivity.class).putExtra("SHARE_TYPE", ShareType.WECHAT));
        android.widget.ImageView image = (android.widget.ImageView) edit.findViewById(R.id.ffsocialsns_iv_add_img);
        android.graphics.drawable.Drawable before = image.getDrawable();
        click(edit, R.id.ffsocialsns_iv_add_img);
        // The first dialog item starts the picker whose result is returned below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = next(edit);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, // no provider answers: the query gives no cursor
                new Intent().setData(android.net.Uri.parse("content://com.example.cloud.documents/document/1")));
        // The same Drawable instance must stay, so a result without a readable file leaves the
        // image untouched.
        org.junit.Assert.assertSame(before, image.getDrawable());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void wechatMomentsShareGoesToWechatAndItsAnswerIsRecorded() {
        install("com.tencent.mm");
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.WECHAT, null);
        // Item 1 of the WECHAT dialog picks moments, which the intent marks as scene 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShareEditActivity edit = start(ShareEditActivity.class, next(sheet));
        send(edit, "微信分享");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent wechat = next(edit);
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("微信分享", wechat.getStringExtra("text"));
        assertEquals(1, wechat.getIntExtra("scene", -1));

        int before = records("WECHAT");
        // Simulates the target app's answer with errcode 0: the entry activity must finish, toast
        // success and record exactly one share.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0);
        assertTrue(start(WXEntryActivity.class, answer).isFinishing());
        assertEquals("分享成功", toast());
        waitFor(() -> records("WECHAT") == before + 1);
    }

    @Test
    public void yixinFriendShareGoesToYixinAndACancelIsNotRecorded() {
        install("im.yixin");
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.YIXIN, null);
        // Item 0 picks the friend share, sent as scene 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShareEditActivity edit = start(ShareEditActivity.class, next(sheet));
        send(edit, "易信分享");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent yixin = next(edit);
        assertEquals("易信分享", yixin.getStringExtra("text"));
        assertEquals(0, yixin.getIntExtra("scene", -1));

        int before = records("YIXIN");
        // errcode -2 is a cancel: the entry activity toasts it and records nothing.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class)
                .putExtra("_yxapi_baseresp_errcode", -2);
        assertTrue(start(YXEntryActivity.class, answer).isFinishing());
        assertEquals("分享取消", toast());
        assertEquals(before, records("YIXIN"));
    }

    @Test
    public void emailOpensTheMailComposerForItsResult() {
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.EMAIL, "邮件分享");
        // The mail composer is started for a result, with the request code taken from EmailConfig,
        // so its answer returns to the sheet.
        org.robolectric.shadows.ShadowActivity.IntentForResult mail = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals("mailto:", mail.intent.getDataString());
        assertEquals("邮件分享", mail.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FFSOCIALSNSSocialShareConfig.EmailConfig.getReqCode(), mail.requestCode);
    }

    @Test
    public void yixinStartingMakesAppRegisterRegisterTheAppAgain() {
        install("im.yixin");
        // The refresh broadcast makes AppRegister send a registration broadcast naming this app's
        // package, which is checked as the first broadcast sent.
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP"));
        Intent reg = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("im.yixin.sdk.Intent.ACTION_HANDLE_APP_REG", reg.getAction());
        assertEquals("com.jalvivan.dmp", reg.getStringExtra("_yxmessage_appPackage"));
    }

    @Test
    public void weiboTextsStopAt140CharactersOtherTargetsDoNot() {
        // Builds 150 copies of one character by replacing the nulls of a new 150-char array.
        String longText = new String(new char[150]).replace('\0', '字');
        Intent sina = new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class)
                .putExtra("SHARE_TYPE", ShareType.SINA);
        ShareEditActivity edit = start(ShareEditActivity.class, sina);
        EditText content = (EditText) edit.findViewById(R.id.ffsocialsns_et_share_publish);
        // SINA texts are limited to 140 characters: 20 characters leave 120, and 150 are cut to
        // 140, leaving 0.
        content.setText(longText.substring(0, 20));
        assertEquals("120", text(edit, R.id.ffsocialsns_tv_remainder_length));
        content.setText(longText);
        assertEquals(140, content.length());
        assertEquals("0", text(edit, R.id.ffsocialsns_tv_remainder_length));

        Intent wechat = new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class)
                .putExtra("SHARE_TYPE", ShareType.WECHAT);
        ShareEditActivity other = start(ShareEditActivity.class, wechat);
        EditText free = (EditText) other.findViewById(R.id.ffsocialsns_et_share_publish);
        free.setText(longText);
        // WECHAT has no such limit, so all 150 characters stay.
        assertEquals(150, free.length());
    }

    @Test
    public void wechatOrYixinMissingShowsOnlyAToast() {
        ShareSelectionActivity sheet = selection();
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.WECHAT, null);
        // A missing app gives only a toast: no target dialog, and no intent is started.
        assertEquals("微信未安装", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        FFSOCIALSNSSocialManager.getSocialShareService().openShareEdit(sheet, ShareType.YIXIN, null);
        assertEquals("易信未安装", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(next(sheet));
    }

    @Test
    public void aSendTheServerRefusesKeepsTheEditScreenAndIsNotRecorded() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Saves a SINA token the stub refuses, so the send reaches the server and fails there.
        com.weibo.sdk.android.keep.AccessTokenKeeper.keepAccessToken(app,
                new com.weibo.sdk.android.Oauth2AccessToken("revoked", "3600"));
        int posts = ShareEndpoints.POSTS.size();
        int sent = records("SINA") + records("TENCENT");
        ShareEditActivity sina = start(ShareEditActivity.class,
                new Intent(app, ShareEditActivity.class).putExtra("SHARE_TYPE", ShareType.SINA));
        send(sina, "发不出去");
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sina.isFinishing());

        com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(app, "ACCESS_TOKEN", "revoked");
        com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(app, "EXPIRES_IN", "3600");
        // The TENCENT token is saved with the current time in seconds and a 3600 expiry, so the
        // send goes out with it and the server's refusal produces the toast.
        com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(app, "AUTHORIZETIME",
                String.valueOf(System.currentTimeMillis() / 1000));
        ShareEditActivity tencent = start(ShareEditActivity.class,
                new Intent(app, ShareEditActivity.class).putExtra("SHARE_TYPE", ShareType.TENCENT));
        send(tencent, "发不出去");
        waitFor(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tencent.isFinishing());
        // Neither refused send may add a post or a record, and both edit screens stay open.
        assertEquals(posts, ShareEndpoints.POSTS.size());
        assertEquals(sent, records("SINA") + records("TENCENT"));
    }
}

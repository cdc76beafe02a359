/*
 * Tests sharing by server SMS from MultiChoiceActivity. The picker lists call-log entries and
 * phone contacts. The checked or typed numbers are posted to the share endpoint with the
 * "localNumber" preference as account, the content extra and the wid extra as appId, and the
 * activity then finishes with a toast. The other tests cover a typed number with no contacts,
 * search text with no contact checked, and a failed share followed by a network check and a retry.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;

import com.jalvivan.dmp.activity.MultiChoiceActivity;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.stub.SmsEndpoints;
import com.jalvivan.stub.StubServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A service shared by the server's SMS to contacts picked in MultiChoiceActivity. */
public class SmsShareTest extends SmsAppTest {
    @Test
    public void sharesAServiceByServerSmsToPickedContacts() {
        ContactInfo call = new ContactInfo();
        call.setName("客服");
        call.setPhone("10086");
        call.setIscallog("1");
        call.setContactId(0);
        // Constant.calloglist is static app state. This entry is listed first and adds one row to
        // bobPicked's count of 2, giving 3 with Bob at position 2.
        Constant.calloglist.add(call);
        SmsHost.contact("Bob", "13800000002");
        app.getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", "13300000000").commit();
        Intent intent = new Intent(app, MultiChoiceActivity.class).putExtra("content", "来玩").putExtra("wid", 7);
        MultiChoiceActivity pick = start(MultiChoiceActivity.class, intent);
        ListView contacts = list(pick, R.id.list);
        // The list is filled asynchronously, so the test waits for the expected count before
        // reading rows.
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        assertTrue(row(contacts, 0).contains("10086"));
        clickItem(contacts, 2);
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        Map<String, String> share = SmsEndpoints.SHARES.get(0);
        assertEquals("13300000000|13800000002|7|来玩", share.get("account") + "|" + share.get("friendNums")
                + "|" + share.get("appId") + "|" + share.get("content"));
        // The toast counts the friends shared to, here 1.
        assertEquals("已通过短信分享给1位好友", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stores the local number before the start, so the share's account field is 13300000000.
     */
    private MultiChoiceActivity picker() {
        app.getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", "13300000000").commit();
        Intent intent = new Intent(app, MultiChoiceActivity.class).putExtra("content", "来玩").putExtra("wid", 7);
        return start(MultiChoiceActivity.class, intent);
    }

    /** The picker with Bob checked, once its contacts are listed. */
    private MultiChoiceActivity bobPicked() {
        SmsHost.contact("Bob", "13800000002");
        MultiChoiceActivity pick = picker();
        ListView contacts = list(pick, R.id.list);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        clickItem(contacts, 1);
        return pick;
    }

    @Test
    public void aNumberTypedOnAPhoneWithoutContactsIsShared() {
        // Removes the phone row with _id 1 before the picker starts, so only the typed number is
        // there to share.
        SmsHost.contacts.delete(Uri.parse("content://com.android.contacts/data/phones/1"), null, null);
        MultiChoiceActivity pick = picker();
        type(pick, R.id.edit, "13800000009");
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        assertEquals("13800000009", SmsEndpoints.SHARES.get(0).get("friendNums"));
    }

    @Test
    public void searchTextWithNoContactCheckedAsksForAContact() {
        SmsHost.contact("Bob", "13800000002");
        MultiChoiceActivity pick = picker();
        type(pick, R.id.edit, "Bob");
        click(pick, R.id.btn_add);
        // Text that merely matches a contact is not a choice, so nothing is shared and the picker
        // stays open.
        assertEquals("请选择要分享的联系人。", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void aFailedShareTakesTheDialogAwayAndTheNextTapSharesOnce() {
        MultiChoiceActivity pick = bobPicked();
        // While the endpoint answers "busy", the tap shows a wait dialog, and the failure has to
        // close it.
        answering("tyfh/shareIntf/smsShare", r -> StubServer.Response.text("text/plain", "busy"), () -> {
            click(pick, R.id.btn_add);
            Dialog sharing = ShadowDialog.getLatestDialog(); // the wait, shown by the tap
            waitFor(() -> !sharing.isShowing());
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap is refused with a toast before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(pick, R.id.btn_add);
        assertEquals("网络不可用，请先设置网络。", ShadowToast.getTextOfLatestToast());
        // Restores the earlier network so the next tap can reach the endpoint.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        // The retry shares to Bob, the contact checked by bobPicked.
        assertEquals("13800000002", SmsEndpoints.SHARES.get(0).get("friendNums"));
    }
}

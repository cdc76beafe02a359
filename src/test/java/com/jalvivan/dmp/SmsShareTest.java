package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalvivan.dmp.activity.MultiChoiceActivity;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.stub.SmsEndpoints;

import java.util.Map;

import org.junit.Test;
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
        Constant.calloglist.add(call);
        SmsHost.contact("Bob", "13800000002");
        app.getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", "13300000000").commit();
        Intent intent = new Intent(app, MultiChoiceActivity.class).putExtra("content", "来玩").putExtra("wid", 7);
        MultiChoiceActivity pick = start(MultiChoiceActivity.class, intent);
        ListView contacts = list(pick, R.id.list);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        assertTrue(row(contacts, 0).contains("10086"));
        clickItem(contacts, 2);
        click(pick, R.id.btn_add);
        waitFor(pick::isFinishing);
        Map<String, String> share = SmsEndpoints.SHARES.get(0);
        assertEquals("13300000000|13800000002|7|来玩", share.get("account") + "|" + share.get("friendNums")
                + "|" + share.get("appId") + "|" + share.get("content"));
        assertEquals("已通过短信分享给1位好友", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * The "more" tab: each entry view stores in its tag the class of the screen it opens, and one
 * click handler starts that screen. Update checks run in place, and the feedback and purchase
 * screens get extra values read from preferences.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.welravia.android.usragent.AppUpdateHelper;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.mmssmsmanager.EntryPage;
import com.jalvivan.dmp.service.GetFeedBackService;

/** The "more" tab: one entry for each of the app's screens that no other screen starts. */
public class MoreActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lo_more);
        JalvivanApplication.getInstance().addActivity(this);
        // Each listed id must exist in lo_more, since entry calls a method on the view it finds.
        entry(R.id.tv_notify, NotifySmsActivity.class);
        entry(R.id.tv_item_about2, EntryPage.class);
        entry(R.id.layout_my_fh, PassActivity.class);
        entry(R.id.tv_item_get_sub_phone, GetSubPhoneActivity.class);
        entry(R.id.tv_dyzh, RegisterActivity.class);
        entry(R.id.active_sub2, Sel_Num_Suc_Activity.class);
        entry(R.id.tv_item_black_white_list, BlackAndWhiteListActivity.class);
        entry(R.id.tv_item_feedback, OpinionMain.class);
        entry(R.id.tv_item_faq, FaqActivity.class);
        // The class stored here is never started; onClick handles this entry first.
        entry(R.id.tv_item_check_update, AppUpdateHelper.class);
        entry(R.id.sharem, ShareActivity.class);
        entry(R.id.tv_item_buycount, BuyCountActivity.class);
        entry(R.id.tv_item_payrecords, PayrecordActivity.class);
        entry(R.id.qxfh, CancelConfirmActivity.class);
        entry(R.id.hjd, ChangeMainPhoneActivity.class);
        startService(new Intent(this, GetFeedBackService.class));
    }

    /** The entry of the given id opens the given screen. */
    private void entry(int id, Class<?> screen) {
        View v = findViewById(id);
        v.setTag(screen);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs the update check and shows toasts about its result instead of opening a screen.
        if (v.getId() == R.id.tv_item_check_update) {
            AppUpdateHelper helper = new AppUpdateHelper(this);
            helper.setToastEnable(true);
            helper.checkReleaseVer(AppUpdateHelper.DOWNLOAD_METHOD.BY_ITSELF);
            return;
        }
        Intent intent = new Intent(this, (Class<?>) v.getTag());
        if (v.getId() == R.id.tv_item_feedback) {
            // Feedback gets client type "020" and the stored sub-number, or "" when none is
            // stored.
            intent.putExtra(OpinionMain.CLIENT_TYPE_KEY, "020").putExtra("subphone",
                    getSharedPreferences("com.welravia.source.set", MODE_PRIVATE).getString("subPhone", ""));
        }
        if (v.getId() == R.id.tv_item_buycount) {
            // The default is a single space, not an empty string.
            intent.putExtra("localNumber", getSharedPreferences("localNumber", MODE_PRIVATE).getString("localNumber", " "));
        }
        startActivity(intent);
    }
}

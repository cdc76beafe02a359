/*
 * Keeps at most one dialog in a static field: each show dismisses the previous one first, and
 * dismiss clears the field, so a second dismiss does nothing. Call both on the main thread, since
 * they touch views.
 */
package com.jalvivan.dmp.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvivan.dmp.R;

/** One waiting dialog for the whole app (layout cmp_progress_dialog): shown with a text, then dismissed. */
public class ProgressDialog {
    private static Dialog dialog;

    public static void showProgressDialog(Context context, String info) {
        dismissProgressDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.cmp_progress_dialog, null);
        ((TextView) view.findViewById(R.id.progress_info)).setText(info);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Transparent window background, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

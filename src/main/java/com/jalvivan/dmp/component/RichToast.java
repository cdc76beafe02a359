/*
 * Builds a new toast on each call from the inflated layout, so nothing is kept between calls and
 * each toast waits its turn with the system.
 */
package com.jalvivan.dmp.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.dmp.R;

/** A short toast with an icon and a message (layout cmp_rich_toast). */
public class RichToast {

    public static void richToastShow(Context context, String message) {
        // Inflated without a parent, as the toast takes the view directly.
        View view = LayoutInflater.from(context).inflate(R.layout.cmp_rich_toast, null);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

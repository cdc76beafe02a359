/*
 * Passes its constructor arguments to RelativeLayout and adds no behaviour of its own.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The root layout of the SMS screen. */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Draws a rounded track and a round knob from one boolean. A finger lift goes through
 * performClick, which flips the state, redraws and calls the listener with the new state.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** An on/off switch: a touch turns it over and tells the listener; setCheck only shows a state. */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 by 28 dp, which is 112 by 56 px at density 2. resolveSize lets an exact or
		// smaller size from the parent win.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track ends are semicircles. The knob is 3 px smaller and
		// sits at the right end when checked.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? Color.rgb(0x3C, 0xB3, 0x71) : Color.rgb(0xB0, 0xB0, 0xB0));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Claims every touch so that the view receives the whole gesture up to ACTION_UP. A lift
		// anywhere, even after sliding off the view, toggles it.
		return true;
	}

	@Override
	public boolean performClick() {
		// The super call fires any click listener and accessibility event before the state flips.
		super.performClick();
		setCheck(!checked);
		if (listener != null) {
			listener.OnChanged(checked);
		}
		return true;
	}
}

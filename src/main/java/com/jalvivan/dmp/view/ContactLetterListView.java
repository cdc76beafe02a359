/*
 * A vertical index bar that splits its height into 27 equal slots and draws one initial in each.
 * It maps a touch's y to a slot and reports the letter to one listener only when the slot changes.
 * The chosen letter is drawn highlighted, and both the highlight and the shaded background clear
 * when the touch ends.
 */
package com.jalvivan.dmp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The column of initials beside a contact list; touching a letter tells the listener which one. */
public class ContactLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactLetterListView(Context context) {
		super(context);
	}

	public ContactLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the height: a 540 px view gives 20 px slots, and the
		// text size becomes min(16, 0.8 × width).
		float slot = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
			paint.setFakeBoldText(i == chosen);
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * (i + 1) - slot * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y to a slot number: y = 100 in a 540 px view gives (int)(100 / 540 × 27) = 5, the
		// letter "E".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			// Repeated moves within the same slot, or past the last slot, fire nothing.
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			chosen = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps MOVE and UP events coming after DOWN.
		return true;
	}
}

/*
 * ProgressBar subclass whose setProgress and onDraw just delegate to ProgressBar, so drawing is
 * unchanged. It also holds a white anti-aliased paint setup and a helper that formats the current
 * progress as a percentage string.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {
	private Paint mPaint;
	private String text;

	private static final int TEXT_SIZE = 25;

	public MyProgress(Context context) {
		super(context);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@SuppressWarnings("unused")
	private void initText() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(TEXT_SIZE);
	}

	private void setText() {
		setText(getProgress());
	}

	private void setText(int progress) {

		// Multiplying before dividing keeps integer precision: progress 37 of max 50 gives 3700 /
		// 50 = 74, so the text is "74%". A max of 0 throws ArithmeticException.
		int percent = (progress * 100) / this.getMax();
		text = String.valueOf(percent) + "%";
	}
	
}

/*
 * Holds its content in a container whose height is set directly and starts at 0, so the header
 * begins hidden. setState updates the arrow, progress bar and hint only when the state actually
 * changes. XListView reads the height and the state to decide when to refresh.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivan.dmp.R;

/** The pull-to-refresh row on top of an XListView: its height follows the finger. */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout container;
	private final ImageView arrow;
	private final ProgressBar progressBar;
	private final TextView hint;
	private int state = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	}

	public void setState(int state) {
		// Skipping repeated states avoids resetting the views on every touch move.
		if (state == this.state) {
			return;
		}
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns over in READY to show that letting go will refresh.
		arrow.setRotation(state == STATE_READY ? 180 : 0);
		hint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setVisiableHeight(int height) {
		// The cast holds because the container was added with LinearLayout params.
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights clamp to 0, so -30 becomes 0.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the value last set rather than a measured height, so it is correct even before
		// layout.
		return container.getLayoutParams().height;
	}

	/**
	 * Looks up the time view on every call.
	 */
	public void setTime(String time) {
		((TextView) findViewById(R.id.xlistview_header_time)).setText(time);
	}
}

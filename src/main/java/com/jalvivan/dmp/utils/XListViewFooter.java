/*
 * The footer's views switch with its state. LOADING shows the progress bar and hides the hint. In
 * the other states the hint shows, with the "ready" text in READY and the "normal" text otherwise.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivan.dmp.R;

/** The "more" row under an XListView. */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final View content;
	private final View progressBar;
	private final TextView hint;

	public XListViewFooter(Context context) {
		super(context);
		// Inflated without a parent, so the layout params given here decide its size.
		addView(LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = findViewById(R.id.xlistview_footer_content);
		progressBar = findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		hint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public void show(boolean shown) {
		// GONE collapses the content, but the footer view itself stays in the list.
		content.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}

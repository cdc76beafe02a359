/*
 * A ListView with a header that grows when the list is pulled down at its top, and a footer that
 * asks for more rows. onTouchEvent tracks the finger: a pull deeper than 60 dp puts the header in
 * READY, and letting go there starts a refresh through the listener. Letting go at the last row,
 * or tapping the footer, starts a load. Both stay active until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down past its header and loads more from its footer. The header is
 * row 0, so the adapter's rows start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel per pixel of header height. */
	private static final float OFFSET_RATIO = 1.8f;

	private final XListViewHeader header;
	private final XListViewFooter footer;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 until a finger lands, and reset after each gesture.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(context);
		footer = new XListViewFooter(context);
		addHeaderView(header);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added only on the first setAdapter, so repeated calls do not add the footer twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		header.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footer.show(enable);
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	private void resetHeader() {
		// While refreshing, the header is held at its full content height. Otherwise it collapses
		// to 0 and returns to NORMAL.
		header.setVisiableHeight(refreshing ? contentHeight() : 0);
		if (!refreshing) {
			header.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	private int contentHeight() {
		// 60 dp in pixels, for example 120 at density 2.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	private void startLoadMore() {
		// Repeat requests are ignored until stopLoadMore clears loading.
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses raw screen coordinates, so the delta stays correct while the list itself moves.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Applies only while row 0 is visible. Once the header shows, upward moves shrink it
			// as well.
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// A 90 px drag adds 50 px. At density 2, about 216 px of drag are needed to pass
				// the 120 px height.
				header.setVisiableHeight(header.getVisiableHeight() + (int) (deltaY / OFFSET_RATIO));
				header.setState(header.getVisiableHeight() > contentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Keeps the list pinned at the top so that it does not scroll while the header
				// grows.
				setSelection(0);
			}
			break;
		default:
			// Any action other than DOWN or MOVE, such as UP or CANCEL, counts as letting go.
			lastY = -1;
			if (refreshEnabled && !refreshing && header.getState() == XListViewHeader.STATE_READY) {
				refreshing = true;
				header.setState(XListViewHeader.STATE_REFRESHING);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			// Runs after the state change, so a refresh that just started keeps the header open.
			resetHeader();
			// getCount includes the header and footer rows.
			if (loadEnabled && getLastVisiblePosition() == getCount() - 1 && getCount() > 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

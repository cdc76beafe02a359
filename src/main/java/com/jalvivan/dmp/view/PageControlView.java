/*
 * Draws a row of page dots for a ScrollLayout, six at a time, with left and right arrows when more
 * pages lie outside that window. bindScrollViewGroup reads the page count once and draws the row
 * for the current screen. It then registers a listener that clears and rebuilds the whole row on
 * each screen change.
 */
package com.jalvivan.dmp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivan.dmp.R;

public class PageControlView extends LinearLayout {

	private Context context;
	private int count;

	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	private void generatePageControl(final int currentIndex) {
		this.removeAllViews();
		int pageNum = 6;
		int pageNo = currentIndex + 1;
		int pageSum = this.count;
		// With one page or none, the row stays empty after removeAllViews.
		if(pageSum <= 1) {
			return ;
		}
		
		// currentNum becomes the zero-based first page of the six-page window that holds pageNo.
		// For pageNo 7: 7/6=1, times 6 gives 6, so the window shows pages 7 to 12. For pageNo 6:
		// 6/6-1=0, so the window shows pages 1 to 6.
		int currentNum = pageNo % pageNum == 0 ? pageNo / pageNum - 1 : pageNo / pageNum;
		currentNum = currentNum * pageNum;
		if (currentNum < 0) {
			currentNum = 0;
		}
		if (pageNo > pageNum) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.page_left);
			this.addView(imageView);
		}
		
		for (int i = 0; i < pageNum; i++) {
			if (currentNum + i + 1 > pageSum) {
				break;
			} else if (pageSum < 2) {
				break;
			}
			ImageView imageView = new ImageView(context);
			if (currentNum + i + 1 == pageNo) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator);
			}
			this.addView(imageView);
		}
		
		if (pageSum > currentNum + pageNum) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.page_right);
			this.addView(imageView);
		}
	}
}

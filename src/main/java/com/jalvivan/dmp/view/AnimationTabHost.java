/*
 * Extends the platform tab host so that, once enabled, switching tabs slides the old content out
 * and the new content in. The four push animations are loaded once in the constructor and reused.
 * setCurrentTab picks a direction from the old and new indexes. It animates the outgoing view
 * before calling the base class and the incoming view after it.
 */
package com.jalvivan.dmp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.jalvivan.dmp.R;

public class AnimationTabHost extends TabHost {
	private final Animation pLeftIn;
	private final Animation pLeftOut;
	private final Animation pRightIn;
	private final Animation pRightOut;
	
	/**
	 * Off by default, so tab changes are instant until setOpenAnimation(true) is called.
	 */
	private boolean isOpenAnimation = false;
	
	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		pLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		pLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		pRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		pRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
	}
	
	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}
	
	@Override
	public void setCurrentTab(int index) {
		// The old index and the tab count are read before super.setCurrentTab changes the current
		// tab, so both halves of the animation compare against the same starting point.
		int mCurrentTabID = this.getCurrentTab();
		int mTabCount = this.getTabWidget().getTabCount();
		if (this.getCurrentView() != null) {
			if (isOpenAnimation) {
				// Wrapping from the last tab to the first counts as forward (left pair), and from
				// first to last as backward (right pair). With four tabs, going from 3 to 0 uses
				// the left animations and from 0 to 3 the right ones. Picking the same tab
				// animates nothing.
				if (mCurrentTabID == mTabCount - 1 && index == 0) {
					this.getCurrentView().startAnimation(pLeftOut);
				} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
					this.getCurrentView().startAnimation(pRightOut);
				} else if (index > mCurrentTabID) {
					this.getCurrentView().startAnimation(pLeftOut);
				} else if (index < mCurrentTabID) {
					this.getCurrentView().startAnimation(pRightOut);
				}
			}
		}
		super.setCurrentTab(index);
		if (isOpenAnimation) {
			if (mCurrentTabID == mTabCount - 1 && index == 0) {
				this.getCurrentView().startAnimation(pLeftIn);
			} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
				this.getCurrentView().startAnimation(pRightIn);
			} else if (index > mCurrentTabID) {
				this.getCurrentView().startAnimation(pLeftIn);
			} else if (index < mCurrentTabID) {
				this.getCurrentView().startAnimation(pRightIn);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after every layout pass, so the host is made focusable again each time it is laid
		// out.
		setFocusable(true);
	}
}

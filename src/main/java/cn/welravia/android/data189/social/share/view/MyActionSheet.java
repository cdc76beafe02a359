/*
 * A bottom panel that slides in from below its own height to show and back out to hide. The
 * listener hears the end of each slide, also when it runs with no animation.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部弹出的操作面板: slides up to open and down to close; the listener hears when either slide
 * has ended.
 */
public class MyActionSheet extends LinearLayout {

	public interface ActionSheetListener {
		void onActionSheetOpened(MyActionSheet sheet);

		void onActionSheetClosed(MyActionSheet sheet);
	}

	private static final int ANIMATION_DURATION = 300;
	private ActionSheetListener listener;

	public MyActionSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	public void setShowing(final boolean show, boolean animate) {
		// Before layout the height is 0, so the screen height is used to keep the panel fully
		// off-screen.
		float away = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		// Stops a slide still running so the new one starts from where the panel is now.
		animate().cancel();
		if (show) {
			// Starting from off-screen makes the panel slide up even if it was never hidden.
			setTranslationY(away);
		}
		// A duration of 0 still runs the end action, so the listener is told when animate is false
		// too.
		animate().translationY(show ? 0 : away).setDuration(animate ? ANIMATION_DURATION : 0).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (show) {
					listener.onActionSheetOpened(MyActionSheet.this);
				} else {
					listener.onActionSheetClosed(MyActionSheet.this);
				}
			}
		});
	}
}

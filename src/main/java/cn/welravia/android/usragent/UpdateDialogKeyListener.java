/*
 * Handles keys while the update dialog is open. BACK is always consumed, so it never closes the
 * dialog.
 */
package cn.welravia.android.usragent;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The update dialog's keys: BACK quits the app on a forced update and is ignored otherwise.
 */
class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
	private final AppUpdateHelper helper;

	UpdateDialogKeyListener(AppUpdateHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Only the key-up of a forced update quits, so one press quits once and not once for down
		// and once for up.
		if (helper.forceUpdate && event.getAction() == KeyEvent.ACTION_UP) {
			AppUpdateHelper.forceExit(helper);
		}
		return true;
	}
}

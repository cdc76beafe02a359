/*
 * Builds an AlertDialog with a title, the caller's content view, a positive button and a negative
 * button. It shows the dialog at once and returns it, so the caller can read the view or dismiss
 * the dialog later.
 */
package com.jalvivan.dmp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 易信分享的编辑对话框: a dialog with the given view and two buttons.
 */
public class YXAlert {

	public static AlertDialog showAlert(Context context, String title, View content, String okText,
			String cancelText, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(content)
				.setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).create();
		dialog.show();
		return dialog;
	}
}

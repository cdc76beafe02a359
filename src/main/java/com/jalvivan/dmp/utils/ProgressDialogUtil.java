/*
 * Shows at most one indeterminate, cancelable progress dialog at a time and dismisses it on
 * request. isShow records whether this helper showed the dialog and is cleared when the user
 * cancels it. Exceptions thrown while showing or dismissing are swallowed.
 */
package com.jalvivan.dmp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogUtil {
	
	private ProgressDialog mReadingProgress;
	
	private Context mContext;
	
	private boolean isShow = false;
	
	public ProgressDialogUtil(ProgressDialog progressDialog, Context context){
		this.mReadingProgress = progressDialog;
		this.mContext = context;
	}
	
	public void showProgressDialog(final String msg){
		try {
			// An already visible dialog keeps its old message, and the new msg is ignored.
			if(mReadingProgress != null && mReadingProgress.isShowing()){
					return;
			}
			mReadingProgress =  new ProgressDialog(mContext);
			if(mReadingProgress != null){
				mReadingProgress.setMessage(msg);
				mReadingProgress.setIndeterminate(true);
				mReadingProgress.setCancelable(true);
				mReadingProgress.setCanceledOnTouchOutside(false);
				mReadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						isShow = false;
					}
				});
				mReadingProgress.show();
				isShow = true;
			}
		} catch (Exception e) {
		}
	}
	
	public void dismissProgressDialog(){
		try {
			// Because isShow is required, a dialog passed to the constructor and shown elsewhere
			// is not dismissed by this call.
			if(mReadingProgress != null && mReadingProgress.isShowing() && isShow){
					mReadingProgress.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
}

/*
 * Base for background tasks that call the API server. The constructor builds the client, and
 * subclasses supply doInBackground and use the client there. The Integer they return is handed to
 * asyncUpdate on the UI thread together with this task's type, so one listener can tell tasks
 * apart.
 */
package com.jalvivan.dmp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalvivan.dmp.R;
import com.welravia.hyy.api.DefaultHyyClient;

/**
 * A task of the app's servers: runs in the background with a client of the API server
 * (R.string.hyy_url) and reports its result to asyncUpdate.updateViews(type, result), optionally
 * behind a progress dialog.
 */
public abstract class AbsCommonTask extends AsyncTask<Object, Integer, Integer> {

	protected AsyncUpdate asyncUpdate;
	protected Context mContext;
	protected int asyncUpdateType;
	protected DefaultHyyClient client;
	/**
	 * Read in onPreExecute, so it takes effect only when set before execute().
	 */
	private boolean showProgressDialog = false;
	private ProgressDialog progressDialog;

	public AbsCommonTask(AsyncUpdate asyncUpdate, Context mContext, int asyncUpdateType) {
		this.asyncUpdate = asyncUpdate;
		this.mContext = mContext;
		this.asyncUpdateType = asyncUpdateType;
		// Built from the string resource for each task, so every new task gets a new client.
		this.client = new DefaultHyyClient(mContext.getString(R.string.hyy_url), "YOUR_APP_KEY", "YOUR_APP_SECRET", mContext);
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			progressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading_string));
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A dialog exists only if showProgressDialog was set. The isShowing check also covers a
		// dialog that was already dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Called after the dialog is gone, with the type given at construction.
		asyncUpdate.updateViews(asyncUpdateType, result);
	}
}

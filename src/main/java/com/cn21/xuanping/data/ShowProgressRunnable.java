/*
 * Runs on the UI thread to open an indeterminate, cancelable progress dialog with the checking
 * text. It stores the dialog in UpdateChecker.progressDialog, where DismissProgressRunnable later
 * closes it.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cn21.xuanping.R;

class ShowProgressRunnable implements Runnable {

	final UpdateCheckThread owner;
	private final Activity activity;

	ShowProgressRunnable(UpdateCheckThread owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		UpdateChecker.progressDialog = ProgressDialog.show(
				activity,
				null,
				activity.getResources().getString(R.string.upgrade_checking),
				true, true);
	}
}

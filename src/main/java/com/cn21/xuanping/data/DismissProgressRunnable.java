/*
 * Runs on the UI thread to close the shared update-check progress dialog, doing nothing when the
 * activity is finishing or the dialog is absent or already hidden.
 */
package com.cn21.xuanping.data;

import android.app.Activity;

class DismissProgressRunnable implements Runnable {

	final UpdateResponseListener owner;
	private final Activity activity;

	DismissProgressRunnable(UpdateResponseListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && UpdateChecker.progressDialog != null
				&& UpdateChecker.progressDialog.isShowing()) {
			UpdateChecker.progressDialog.dismiss();
		}
	}
}

/*
 * Posted to the UI thread by UpdateResponseListener when the server reports no update, to show the
 * latest-version dialog through UpdateChecker.
 */
package com.cn21.xuanping.data;

import android.app.Activity;

class ShowLatestVersionDialogOnNoUpdateRunnable implements Runnable {

	final UpdateResponseListener owner;
	private final Activity activity;

	ShowLatestVersionDialogOnNoUpdateRunnable(UpdateResponseListener owner,
			Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		UpdateChecker.showLatestVersionDialog(activity);
	}
}

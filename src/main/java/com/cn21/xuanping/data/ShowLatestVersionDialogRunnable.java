/*
 * Posted by UpdateResponseListener when an update is flagged but its version code is not above the
 * installed one, to show the latest-version dialog.
 */
package com.cn21.xuanping.data;

import android.app.Activity;

class ShowLatestVersionDialogRunnable implements Runnable {

	final UpdateResponseListener owner;
	private final Activity activity;

	ShowLatestVersionDialogRunnable(UpdateResponseListener owner,
			Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		UpdateChecker.showLatestVersionDialog(activity);
	}
}

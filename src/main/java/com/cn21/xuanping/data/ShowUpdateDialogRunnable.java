package com.cn21.xuanping.data;

import android.app.Activity;

class ShowUpdateDialogRunnable implements Runnable {

	final UpdateResponseListener owner;
	private final Activity activity;

	ShowUpdateDialogRunnable(UpdateResponseListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reads the shared static result at run time, not when the runnable was posted.
		UpdateChecker.promptUpdate(activity, UpdateChecker.checkResult);
	}
}

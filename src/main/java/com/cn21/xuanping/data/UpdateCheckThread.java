/*
 * Runs an update check off the UI thread. It optionally posts the progress dialog to the UI
 * thread, resets the shared UpdateChecker.checkResult, and queues the version request, whose
 * listeners handle the answer. Exceptions are only logged.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.util.Log;

import com.cn21.xuanping.model.CheckResultEntity;

class UpdateCheckThread extends Thread {

	private final boolean showProgress;
	private final Activity activity;

	UpdateCheckThread(boolean showProgress, Activity activity) {
		this.showProgress = showProgress;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (showProgress) {
				activity.runOnUiThread(new ShowProgressRunnable(this, activity));
			}

			UpdateChecker.checkResult = new CheckResultEntity();
			UpdateChecker.requestUpdateInfo(activity, showProgress);
		} catch (Exception e) {
			Log.d(UpdateChecker.TAG, " " + e.getMessage());
		}
	}
}

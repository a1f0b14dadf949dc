/*
 * Posted to the UI thread by UpdateErrorListener after a failed update request, to show a short
 * fixed failure toast.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.widget.Toast;

class ShowErrorToastRunnable implements Runnable {

	final UpdateErrorListener owner;
	private final Activity activity;

	ShowErrorToastRunnable(UpdateErrorListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}
}

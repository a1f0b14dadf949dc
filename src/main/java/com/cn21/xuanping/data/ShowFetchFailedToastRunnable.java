/*
 * Posted to the UI thread by UpdateResponseListener when the update response fails its emptiness
 * check, to show the same short fixed failure toast.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.widget.Toast;

class ShowFetchFailedToastRunnable implements Runnable {

	final UpdateResponseListener owner;
	private final Activity activity;

	ShowFetchFailedToastRunnable(UpdateResponseListener owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
	}
}

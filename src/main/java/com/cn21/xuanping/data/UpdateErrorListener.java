/*
 * Receives a failed version request from Volley and, only for a visible check, posts the failure
 * toast to the UI thread; a silent check fails without any notice.
 */
package com.cn21.xuanping.data;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdateErrorListener implements Response.ErrorListener {

	private final boolean showProgress;
	private final Activity activity;

	UpdateErrorListener(boolean showProgress, Activity activity) {
		this.showProgress = showProgress;
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (showProgress) {
			activity.runOnUiThread(new ShowErrorToastRunnable(this, activity));
		}
	}
}

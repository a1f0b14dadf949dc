/*
 * Handles the version-check response. It parses the response into UpdateChecker.checkResult, reads
 * the installed versionCode, stores the update flags in Preferences, and chooses which dialog or
 * toast to post to the UI thread.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Response;
import com.cn21.xuanping.model.CheckResultEntity;

import org.json.JSONObject;

class UpdateResponseListener implements
		Response.Listener<JSONObject> {

	private final Activity activity;
	private final boolean showProgress;

	UpdateResponseListener(Activity activity, boolean showProgress) {
		this.activity = activity;
		this.showProgress = showProgress;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		Log.d(UpdateChecker.TAG, "jsonObject : " + jsonObject.toString());
		if (jsonObject != null && jsonObject.toString().length() > 0) {
			PackageInfo pi = null;
			int versionCode;
			try {

				// A parse failure yields null through GsonUtil, and the null check below then
				// skips every prompt.
				UpdateChecker.checkResult = GsonUtil.fromJsonClass(
						jsonObject.toString(), CheckResultEntity.class);
				pi = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			versionCode = pi.versionCode;

			// Posted before any result dialog, so the progress dialog is asked to close first.
			if (showProgress) {
				activity.runOnUiThread(new DismissProgressRunnable(this,
						activity));
			}

			if (UpdateChecker.checkResult != null) {
				// The update flag is saved whether or not the server version is newer than the
				// installed one.
				Preferences.putBoolean("key_is_need_update",
						UpdateChecker.checkResult.hasUpdate);
				if (UpdateChecker.checkResult.hasUpdate) {

					int resultVersion = UpdateChecker.checkResult.versionCode;
					Preferences.putInt("key_version_code", resultVersion);
					// Only a strictly higher server version prompts an update. For example, server
					// 12 against installed 11 shows the update dialog, while 11 against 11 falls
					// through to the latest-version dialog, which appears only for a visible
					// check.
					if (resultVersion > versionCode) {
						// The update dialog is posted even during a silent check.
						activity.runOnUiThread(new ShowUpdateDialogRunnable(
								this, activity));
					} else {
						if (showProgress) {
							activity.runOnUiThread(new ShowLatestVersionDialogRunnable(
									this, activity));
						}
					}

				} else {
					if (showProgress) {
						activity.runOnUiThread(new ShowLatestVersionDialogOnNoUpdateRunnable(
								this, activity));
					}
				}
			}
		} else {
			if (showProgress) {
				activity.runOnUiThread(new ShowFetchFailedToastRunnable(this,
						activity));
			}
		}
	}
}

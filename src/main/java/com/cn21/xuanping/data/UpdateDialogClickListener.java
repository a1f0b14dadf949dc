/*
 * Handles the upgrade button of the update dialog. It closes the dialog if it is still showing,
 * shows a long start-download toast, and launches a new ApkDownloadTask for the given check
 * result.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.CheckResultEntity;
import com.cn21.xuanping.view.MoreBooleanDialog;

class UpdateDialogClickListener implements View.OnClickListener {

	private final MoreBooleanDialog dialog;
	private final Activity activity;
	private final CheckResultEntity checkResult;

	UpdateDialogClickListener(final MoreBooleanDialog mbd, Activity context,
			CheckResultEntity checkResult) {
		this.dialog = mbd;
		this.activity = context;
		this.checkResult = checkResult;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.upgrade_start_download), Toast.LENGTH_LONG)
				.show();
		// Called without arguments because the task takes its URL from checkResult.downUrl.
		new ApkDownloadTask(activity, checkResult).execute();
	}

}

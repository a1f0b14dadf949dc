/*
 * Coordinates the in-app update flow. checkUpdateAsync starts an UpdateCheckThread, which calls
 * requestUpdateInfo to queue a Volley GET for the version info. UpdateResponseListener and
 * UpdateErrorListener then post runnables that show the update or latest-version dialog, show
 * toasts, and dismiss the progress dialog. Choosing to upgrade in the update dialog starts an
 * ApkDownloadTask, which reports progress through showDownloadNotification. progressDialog and
 * checkResult are static state shared across the package, so a second check running at the same
 * time would overwrite them.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cn21.xuanping.R;
import com.cn21.xuanping.model.CheckResultEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.view.MoreBooleanDialog;

import java.io.File;

public class UpdateChecker {

	/**
	 * Used both as the log tag and as the Volley request tag that ApkDownloadTask cancels.
	 */
	final static String TAG = UpdateChecker.class.getSimpleName();

	/**
	 * Set by ShowProgressRunnable and closed by DismissProgressRunnable, both on the UI thread.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Latest server answer; UpdateCheckThread resets it and UpdateResponseListener replaces it
	 * with the parsed JSON, or with null when parsing fails.
	 */
	static CheckResultEntity checkResult;

	public static void checkUpdate(Activity activity) {

		// Silent check: no progress dialog, and no dialog or toast unless a newer version is
		// found.
		checkUpdateAsync(activity, false);

	}

	private static void showUpdateDialog(Activity context,
			final CheckResultEntity checkResult, final boolean showNotices) {

		// A finishing activity can no longer host a dialog, so the call returns early.
		if (context.isFinishing()) {
			return;
		}

		final MoreBooleanDialog mbd = new MoreBooleanDialog(context,
				R.style.BooleanDialog);
		// substring(1) drops the first character of versionName, for example v2.1 is shown as 2.1,
		// so versionName must not be empty; the description is passed through
		// AppUtils.convertCharset with ISO-8859-1 and UTF-8.
		mbd.setTexts(context.getResources().getString(R.string.upgrade_version)
				+ checkResult.versionName.substring(1),
				AppUtils.convertCharset(checkResult.updateDecription,
						"ISO-8859-1", "UTF-8"), context.getResources()
						.getString(R.string.upgrade), context.getResources()
						.getString(R.string.common_cancel));

		mbd.setPositiveClickListener(new UpdateDialogClickListener(mbd,
				context, checkResult));

		mbd.show();
	}

	public static void checkUpdateAsync(Activity activity, boolean showProgress) {
		Thread updateCheckThread = new UpdateCheckThread(showProgress, activity);
		updateCheckThread.start();
	}

	/**
	 * Posts or replaces notification 1012, a fixed ID so each call replaces the last. Below 100 it
	 * shows the download percentage; at 100 it carries a PendingIntent that opens the installer
	 * for the file, and auto-cancel removes it when tapped.
	 */
	public static void showDownloadNotification(Context context, int progress,
			File file) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = context.getApplicationInfo().icon;
		notification.when = System.currentTimeMillis();
		if (progress == 100) {
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			PendingIntent localPendingIntent = PendingIntent.getActivity(
					context, 0, localIntent, 0);
			notification.setLatestEventInfo(context, context.getResources()
					.getString(R.string.app_name), context.getResources()
					.getString(R.string.upgrade_click_package),
					localPendingIntent);
		} else {
			notification.setLatestEventInfo(context, context.getResources()
					.getString(R.string.app_name),
					context.getResources().getString(
							R.string.upgrade_downloading)
							+ progress
							+ " %", null);
		}
		notificationManager.notify(1012, notification);
	}

	static void promptUpdate(Activity activity, CheckResultEntity checkResult) {
		showUpdateDialog(activity, checkResult, true);
	}

	/**
	 * Shows a one-button dialog with the up-to-date text, skipped when the activity is finishing.
	 */
	static void showLatestVersionDialog(Activity context) {
		if (context.isFinishing()) {
			return;
		}
		final MoreBooleanDialog mbd = new MoreBooleanDialog(context,
				R.style.BooleanDialog);
		mbd.setTexts(
				context.getResources().getString(R.string.upgrade_is_lastest),
				"",
				context.getResources().getString(R.string.common_sure),
				"");
		mbd.hideNegativeButton();
		mbd.show();
	}

	/**
	 * The request is tagged with TAG so ApkDownloadTask's onPreExecute can cancel it. Both
	 * listeners receive showProgress, so a silent check stays quiet when it fails or finds no
	 * newer version.
	 */
	static void requestUpdateInfo(Activity activity, boolean showProgress) {
		String requestUrl = ApiUrls.getAppVersionUrl(activity);
		Log.d(TAG, "requestUrl : " + requestUrl);

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET,
				requestUrl,
				null,
				new UpdateResponseListener(activity, showProgress),
				new UpdateErrorListener(showProgress, activity));
		RequestManager.getInstance().addRequest(request, TAG);
	}

}

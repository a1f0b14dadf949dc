/*
 * Downloads an update APK in the background, checks that it has the installed app's package name
 * and signing certificates, then opens the system installer for it. onPreExecute cancels queued
 * update-check requests, and doInBackground runs downloadApk on a worker thread. Each chunk read
 * is published to updateProgress on the UI thread, which drives a notification. onPostExecute then
 * either launches the install intent or shows a failure toast. The apkFile field is shared state
 * that is assigned only inside deleteOldApk, which runs once the server answers 200, so every
 * later step depends on that order.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.CheckResultEntity;
import com.cn21.xuanping.net.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Target file in the APK directory, named after this app's package; it stays null until
	 * deleteOldApk runs.
	 */
	private File apkFile;
	private String downloadUrl;
	// 下载的进度
	int downloadedBytes = 0;
	/**
	 * Stays 0 until the server answers, and while it is 0 updateProgress computes no percentage.
	 */
	int totalBytes = 0;
	int progress = 0;
	/**
	 * Percentage last shown in the notification, used to limit updates to steps of at least 3
	 * points.
	 */
	int lastNotifiedProgress = 0;
	private Activity activity;

	public ApkDownloadTask(Activity activity, CheckResultEntity checkResult) {
		this.activity = activity;
		downloadUrl = checkResult.downUrl;
	}

	/**
	 * Points apkFile at <package>.apk inside FileUtils.getApkDir() and removes any earlier copy,
	 * so the new download starts from no file; errors are only printed.
	 */
	private void deleteOldApk(Activity activity) {
		try {
			String apkName = activity.getPackageName() + ".apk";
			apkFile = new File(FileUtils.getApkDir(), apkName);
			Log.d(UpdateChecker.TAG, "file : " + apkFile.getAbsolutePath());
			if (apkFile.exists()) {
				apkFile.delete();
				Log.i(UpdateChecker.TAG, "file is deleted");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Boolean downloadApk(String... params) {
		boolean fileDownloaded = false;
		try {
			Log.d(UpdateChecker.TAG, "start download apk");
			URL url = new URL(downloadUrl);
			HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each time out after 5 seconds; a timeout lands in the catch
			// below and the task reports false.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();
			// Only a 200 response downloads anything; any other code leaves fileDownloaded false
			// without touching apkFile.
			if (conn.getResponseCode() == 200) {
				totalBytes = conn.getContentLength();

				// Must run before the file is written, because it is also what assigns apkFile.
				deleteOldApk(activity);

				InputStream is = conn.getInputStream();
				// The whole body is buffered in memory and written to disk in one go after the
				// stream ends.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// the end-of-stream marker (-1) is published as well
				while (true) {
					len = is.read(buffer);
					publishProgress(len);
					if (len == -1) {
						break;
					}
					baos.write(buffer, 0, len);
				}
				baos.close();
				is.close();
				byte[] result = baos.toByteArray();
				FileOutputStream fos = new FileOutputStream(apkFile);
				fos.write(result);
				fos.close();
				// The file counts as downloaded only when the archive matches the installed app; a
				// mismatching file is deleted so it is never offered for install.
				fileDownloaded = hasInstalledAppSignature(apkFile);
				if (!fileDownloaded) {
					apkFile.delete();
				}
			}
			Log.d(UpdateChecker.TAG, "start download success");
		} catch (Exception e) {
			// Any URL or I/O error ends here, and the method returns false, which leads to the
			// failure toast.
			downloadedBytes = -1;
		}
		return fileDownloaded;
	}

	/**
	 * Parses the archive with PackageManager and compares its package name and full signature set
	 * with the installed package. Missing archive info, missing or empty signatures, or a
	 * different package name give false. Because sets are compared, certificate order does not
	 * matter, but every certificate must match.
	 */
	private boolean hasInstalledAppSignature(File file) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onPostExecute(Boolean result) {
		onDownloadFinished(result);
	}

	public void onDownloadFinished(Boolean result) {
		// On success this starts the package installer for apkFile; if starting it fails, or the
		// result is false, the same download-failed toast is shown.
		if (result.booleanValue()) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_VIEW);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				activity.startActivity(localIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.upgrade_download_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.upgrade_download_fail), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	/**
	 * Adds the chunk size to downloadedBytes and converts the total to a percentage; for example,
	 * 30720 of 102400 bytes gives 30. A notification is posted only when the percentage has risen
	 * by at least 3 since the last one or has reached 100, so 30 after 28 is skipped but 31 is
	 * shown.
	 */
	protected void updateProgress(Integer... values) {
		downloadedBytes += values[0];

		if (totalBytes != 0) {
			progress = (int) ((((float) downloadedBytes) / ((float) totalBytes)) * 100);
			Log.d(UpdateChecker.TAG, "onProgressUpdate valuesp[0] : " + values[0]
					+ " , progress : " + progress + " ,total : " + totalBytes);

			if (progress >= (lastNotifiedProgress + 3) || progress == 100) {
				Log.i(UpdateChecker.TAG, "showNotification >> progress : " + progress);
				lastNotifiedProgress = progress;
				UpdateChecker.showDownloadNotification(activity, progress, apkFile);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Drops queued requests tagged with UpdateChecker.TAG before the download begins.
		RequestManager.getInstance().cancelAll(UpdateChecker.TAG);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return downloadApk(params);
	}

}

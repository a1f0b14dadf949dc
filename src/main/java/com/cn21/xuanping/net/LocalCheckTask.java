package com.cn21.xuanping.net;

import android.os.AsyncTask;

/**
 * @Title: LocalCheckTask
 * @Package com.cn21.xuanping.net
 */
class LocalCheckTask extends AsyncTask {
	final DownloadManager manager;
	private FileDownloadTask task;

	public LocalCheckTask(DownloadManager manager, FileDownloadTask task) {
		super();
		this.manager = manager;
		this.task = task;
	}

	protected Boolean checkLocalFile(String... params) {
		return task.checkExisting();
	}

	protected void handleResult(Boolean result) {
		// This is run in the original thread
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// addTask passes new String[0], so this cast holds.
		return checkLocalFile((String[]) params);
	}

	protected void onPostExecute(Object result) {
		// This is run in the original thread
		handleResult((Boolean) result);
	}

}

/*
 * Runs one FileDownloadTask.startDownload in the background; running is true from onPreExecute
 * until onPostExecute, and DownloadManager checks it before launching another worker for the same
 * URL.
 */
package com.cn21.xuanping.net;

import android.os.AsyncTask;

/**
 * @Package com.cn21.xuanping.net
 */
class DownloadWorker extends AsyncTask<Object, Object, Object> {
	final DownloadManager manager;
	private FileDownloadTask task;
	private boolean running;

	public DownloadWorker(DownloadManager manager, FileDownloadTask task) {
		super();
		this.manager = manager;
		this.task = task;
		this.running = false;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return this.running;
	}
	@Override
	protected Object doInBackground(Object... params) {
		task.setThreadCount(manager.threadCount);
		// Clears keepTask and paused before starting, so the task reads as active while this run
		// lasts.
		task.setKeepTask(false);
		this.task.startDownload();

		return null;
	}
	
	protected void onPostExecute(Object result) {
		// This is run in the original thread
		super.onPostExecute(result);

		this.running = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.running = true;
	}

}

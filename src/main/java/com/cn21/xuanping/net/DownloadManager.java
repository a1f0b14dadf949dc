package com.cn21.xuanping.net;

import android.content.Context;

import com.cn21.xuanping.task.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Title: DownloadManager
 * @Package com.cn21.xuanping.net
 */
public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();

	private static DownloadManager instance = null;

	int threadCount = 1;
	private Map<String, FileDownloadTask> tasks = new HashMap<String, FileDownloadTask>();
	private Map<String, DownloadWorker> workers = new HashMap<String, DownloadWorker>();

	private DownloadManager() {
		
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * The path must have been passed to addTask first.
	 */
	public void setListener(DownloadListener listener, String path) {
		FileDownloadTask task = tasks.get(path);
		task.setListener(listener);
	}
	
	/**
	 * A worker's running flag is true while a run is in progress: onPreExecute sets it and
	 * onPostExecute clears it. A new worker therefore starts only when it is clear, and a worker
	 * mid-run is left alone.
	 */
	public void startTask(String path) {
		FileDownloadTask task = tasks.get(path);
		
		DownloadWorker worker = workers.get(path);
		if (worker != null) {					
			if (!worker.isRunning()) {
				worker = new DownloadWorker(this, task);
				workers.put(path, worker);
				TaskExecutor.executeConcurrent(worker);
			}
		}
		else {
			worker = new DownloadWorker(this, task);
			workers.put(path, worker);			
			TaskExecutor.executeConcurrent(worker);
		}
	}

	/**
	 * Replaces any task already stored under this URL, then checks local state in the background.
	 */
	public void addTask(String path, File saveDir, Context context, DownloadListener listener) {
		FileDownloadTask task = new FileDownloadTask(path, saveDir, context);
		task.setListener(listener);
		task.setThreadCount(this.threadCount);

		tasks.put(path, task);		
		LocalCheckTask checkTask = new LocalCheckTask(this, task);
		checkTask.execute(new String[0]);
	}

	public void pauseAll() {
		for(Map.Entry<String, FileDownloadTask> entry : tasks.entrySet()) {
			FileDownloadTask task = tasks.get(entry.getKey());
			task.setKeepTask(true);
		}
		
		for(Map.Entry<String, DownloadWorker> entry : workers.entrySet()) {
			DownloadWorker worker = workers.get(entry.getKey());
			// Clearing the flag lets startTask launch a fresh worker for the URL later.
			worker.setRunning(false);
		}
	}

	public void pauseTask(String path) {
		FileDownloadTask task = tasks.get(path);
		task.setKeepTask(true);
	}

	/**
	 * 3 finished, 2 paused, 1 running, -1 unknown URL.
	 */
	public int getTaskState(String path) {
		FileDownloadTask task = tasks.get(path);
		if (task != null) {
			if (task.isFinished()) {
				return 3; 
			}
			if (task.isPaused() && !task.isFinished()) {
				return 2; 
			}
			return 1;
		}
		return -1;
	}

	public String getFilePath(String path) {
		FileDownloadTask task = tasks.get(path);
		if (task != null) {
			return task.getLocalPath();
		}
		return null;
	}
}

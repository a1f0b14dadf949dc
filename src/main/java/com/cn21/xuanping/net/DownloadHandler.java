/*
 * Turns the messages FileDownloadTask posts from its worker thread into DownloadListener
 * callbacks, and updates the task's finished, paused, keepTask and localPath fields along the way.
 */
package com.cn21.xuanping.net;

import android.os.Handler;
import android.os.Message;

public class DownloadHandler extends Handler {
	final FileDownloadTask task;

	public DownloadHandler(FileDownloadTask task) {
		// The no-argument constructor binds the handler to the Looper of the thread that creates
		// the FileDownloadTask, so callbacks run there.
		super();
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 更新总大小
			int totalBytes = msg.getData().getInt(FileDownloadTask.KEY_FILE_SIZE);
			int downloadedBytes = msg.getData().getInt(
					FileDownloadTask.KEY_DOWNLOADED_SIZE);

			if (task.listener != null) {
				task.listener.onProgress(totalBytes, downloadedBytes);
			}

			break;
		case 1:// 更新进度
			downloadedBytes = msg.getData().getInt(
					FileDownloadTask.KEY_DOWNLOADED_SIZE);
			if (task.listener != null) {
				task.listener.onProgressDetail(downloadedBytes, task.file.getPath(), task.fileSize);

				// A tick whose total reaches task.fileSize marks the task finished and records its
				// file path.
				if (downloadedBytes >= task.fileSize) {
					task.finished = true;					
					task.localPath = task.file.getPath();
					task.listener.onComplete(task.file.getPath());
				}
			}
			break;
		case 2:// 下载出现问题
			task.localPath = msg.getData().getString(FileDownloadTask.KEY_FILE_PATH);
			if (task.listener != null) {
				task.listener.onFailed(task.localPath);
			}
			break;		
		case 3: // 已完成
			task.localPath = msg.getData().getString(FileDownloadTask.KEY_FILE_PATH);
			if (task.listener != null) {
				task.listener.onComplete(task.localPath);
			}
			
			task.finished = true;
			break;
		case 4: // 下载错误
			if (task.listener != null) {
				task.listener.onError(msg);
			}			
			// Marks the task as kept and paused, so DownloadManager.getTaskState reports 2 for it.
			task.keepTask = true;
			task.paused = true;
			break;
		}
	}
}

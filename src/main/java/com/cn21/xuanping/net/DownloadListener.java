/*
 * Callbacks DownloadHandler invokes for size, per-tick progress, completion, failure and error
 * messages of a download.
 */
package com.cn21.xuanping.net;

import android.os.Message;

public interface DownloadListener {
	public void onProgressDetail(int downloadedSize, String path, int fileSize);
	public void onProgress(int totalBytes, int downloadedBytes);

	public void onComplete(String filePath);
	public void onFailed(String filePath);
	public void onError(Message msg);
}

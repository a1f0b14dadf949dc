/*
 * Callback for per-row download events; the progress methods pass progress, max, then the row
 * position, while the others pass the position first.
 */
package com.cn21.xuanping.view.adapter;

import android.os.Message;

public interface DownloadListener {
	public void onProgress(int progress, int max, int pos);	
	public void onProgressDetail(int progress, int max, int pos);
	public void onMessage(int position, Message msg);
	public void onError(int position, String path);
	public void onComplete(int position, String path);	
}

/*
 * Receives one theme row's download events through the net-layer listener interface. It writes
 * each event into the owning ThemeListAdapter's itemStates entry at its position, then forwards it
 * to the adapter's listener with that position added. setPosition must be called before any event
 * arrives, since the position defaults to 0.
 */
package com.cn21.xuanping.view.adapter;

import android.os.Message;

import com.cn21.xuanping.net.DownloadListener;
import com.cn21.xuanping.net.FileDownloadTask;

class ThemeDownloadCallback implements DownloadListener {
	final ThemeListAdapter owner;
	ThemeDownloadCallback(ThemeListAdapter _owner) {
		super();
		this.owner = _owner;
	}
	
	private int position;
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Arguments arrive max first and are forwarded progress first; this event marks the row done,
	 * while onProgressDetail clears the flag.
	 */
	@Override
	public void onProgress(int max, int progress) {
		owner.itemStates.get(position).done = true;
		owner.itemStates.get(position).max = max;
		owner.itemStates.get(position).progress= progress;
		
		if(owner.listener!=null) {
			owner.listener.onProgress(progress, max, position);
		}
		
	}

	@Override
	public void onProgressDetail(int progress, String path, int max) {
		owner.itemStates.get(position).done = false;
		owner.itemStates.get(position).max= max;
		owner.itemStates.get(position).progress= progress;
		
		if(owner.listener!=null) {
			owner.listener.onProgressDetail(progress, max, position);
		}
	}

	@Override
	public void onError(Message msg) {
		if(owner.listener!=null) {
			String error = msg.getData().getString(FileDownloadTask.KEY_ERROR_INFO);
			// Runs only when a listener is set, so without one the state is left untouched; this
			// error code resets progress to 0.
			if("THEME_NOT_FOUND".equals(error)) {
				owner.itemStates.get(position).progress = 0;
			}
			owner.listener.onMessage(position, msg);
		}
	}

	@Override
	public void onComplete(String path) {		
		// A max and progress of 1 make the bar show full.
		owner.itemStates.get(position).done = true;
		owner.itemStates.get(position).max= 1;
		owner.itemStates.get(position).progress= 1;
		if(owner.listener!=null) {
			owner.listener.onComplete(position, path);
		}
		
	}

	@Override
	public void onFailed(String path) {
		owner.itemStates.get(position).done = true;
		if(owner.listener!=null) {
			owner.listener.onError(position, path);
		}
	}
	
}

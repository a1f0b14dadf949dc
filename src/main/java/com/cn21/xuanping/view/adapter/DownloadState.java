/*
 * Holds the progress, maximum and done flag of one ThemeListAdapter row's download.
 */
package com.cn21.xuanping.view.adapter;

public class DownloadState {
	final ThemeListAdapter owner;
	public DownloadState(ThemeListAdapter _owner) {
		super();
		this.owner = _owner;
	}
	
	public int max;
	public int progress;
	public boolean done;
}

/*
 * Caches one theme row's views and the download callback last bound to it; ThemeListAdapter
 * replaces the callback each time a downloadable row is bound.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ThemeItemHolder {

	final ThemeListAdapter owner;
	public ThemeItemHolder(ThemeListAdapter _owner) {
		super();
		this.owner = _owner;
	}
		public ProgressBar progressBar;
		public NetworkImageView icon;
		public ImageView finishedIcon;
		public TextView nameText;
		public ThemeDownloadCallback callback;
}

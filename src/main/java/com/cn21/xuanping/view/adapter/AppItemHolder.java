/*
 * Holds the icon and name views of one app row, cached in the row's tag by AppListAdapter.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class AppItemHolder {
	final AppListAdapter owner;
	public AppItemHolder(AppListAdapter _owner) {
		super();
		this.owner = _owner;
	}
	
	NetworkImageView icon;
	TextView name;
}

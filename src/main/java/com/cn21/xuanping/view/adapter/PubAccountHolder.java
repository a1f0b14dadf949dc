/*
 * Caches the five views of one public-account row, found once at inflation and stored in the row's
 * tag.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class PubAccountHolder {
	final PubAccountAdapter owner;

	PubAccountHolder(PubAccountAdapter _owner) {
		super();
		this.owner = _owner;
	}

	NetworkImageView icon;
	TextView nameText;
	TextView titleText;
	TextView timeText;
	TextView unreadText;
}

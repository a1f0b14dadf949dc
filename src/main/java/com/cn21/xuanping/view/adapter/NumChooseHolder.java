/*
 * Plain holder for one row's icon and title views. It has no behaviour of its own.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder tied for life to the NumChooseAdapter passed in.
 */
public class NumChooseHolder {
	final NumChooseAdapter owner;
	public NumChooseHolder(NumChooseAdapter _owner) {
		super();
		this.owner = _owner;
	}
		/**
		 * Package-private and not final, so code in this package assigns them after inflating.
		 */
		ImageView icon;
		TextView title;
}

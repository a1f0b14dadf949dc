/*
 * Caches one share entry's icon and label views for reuse.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ShareItemHolder {
	public ImageView icon;
	public TextView name;
}

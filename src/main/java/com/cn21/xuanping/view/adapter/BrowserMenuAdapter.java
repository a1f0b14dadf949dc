/*
 * Supplies a spinner's menu entries from a string array, which holds four fixed labels by default.
 * Drop-down rows show the label, take the row's position as their view id and share one touch
 * listener. The closed spinner view is inflated from a separate layout and gets no label.
 * Observers are not kept, so label changes are not pushed to the spinner.
 */
package com.cn21.xuanping.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;

public class BrowserMenuAdapter implements SpinnerAdapter {
	private Context context;
	/**
	 * Default labels; setLabels replaces this with the caller's own array reference, so later
	 * edits to that array show in the menu.
	 */
	private String[] labels = new String[] {"分享", "刷新","浏览器中打开","举报"};
	private OnTouchListener touchListener;
	
	public BrowserMenuAdapter(Context context, OnTouchListener touchListener) {
		super();
		this.context = context;
		this.touchListener = touchListener;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public int getCount() {
		// Requires labels to be non-null, unlike isEmpty.
		return labels.length;
	}

	@SuppressLint("InflateParams") public View getDropDownView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.browser_spinner_drop_down_item, null);
			holder = new MenuItemHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.browser_spinner_item_text);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		holder.label.setText(labels[position]);
		holder.value = labels[position];
		// The position doubles as the view id so the touch listener can recover which entry was
		// touched; for example, id 1 means the second label.
		convertView.setId(position);
		convertView.setOnTouchListener(touchListener);

		return convertView;
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.browser_spinner_checked_item, null);
			holder = new MenuItemHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.browser_spinner_item_text);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		return convertView;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return labels == null || labels.length == 0;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

}

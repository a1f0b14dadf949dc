/*
 * Feeds a list of world clocks to a ListView. Each row holds a SmallClockView set to the clock's
 * zone, the clock's name, and the current HH:mm in that zone. The time is read only when a row is
 * built.
 */
package com.cn21.xuanping.clock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.bean.WorldClock;
import com.cn21.xuanping.clock.view.SmallClockView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The world clocks under the large clock: a small dial, the name and the time of each zone,
 * worked out again whenever the list is refreshed.
 */
public class SelectZoneAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 until setClocks is called.
	 */
	private List<WorldClock> clocks = new ArrayList<WorldClock>();

	public SelectZoneAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference.
	 */
	public void setClocks(List<WorldClock> clocks) {
		// The adapter does not call notifyDataSetChanged itself; the caller must do so after
		// changing the list.
		this.clocks = clocks;
	}

	public int getCount() {
		return clocks.size();
	}

	public Object getItem(int position) {
		return clocks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.clock_select_item, parent, false);
		}
		WorldClock clock = clocks.get(position);
		SmallClockView smallClockView = (SmallClockView) convertView.findViewById(R.id.smallClockView);
		smallClockView.setTimeZone(clock.zoneId);
		// Asks the dial to redraw for the zone just set.
		smallClockView.invalidate();
		((TextView) convertView.findViewById(R.id.clockNameText)).setText(clock.name);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone(clock.zoneId));
		((TextView) convertView.findViewById(R.id.clockTimeText)).setText(format.format(new Date()));
		return convertView;
	}
}

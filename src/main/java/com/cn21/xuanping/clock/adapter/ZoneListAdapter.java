/*
 * Lists zones to choose from, each row with the zone's name and its GMT offset at this moment. A
 * list passed to setData shows after notifyDataSetChanged.
 */
package com.cn21.xuanping.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.bean.WorldClock;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The time zones to choose from: each zone's name and its current offset from GMT.
 */
public class ZoneListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so the list shows nothing until setData is called.
	 */
	private List<WorldClock> zones = new ArrayList<WorldClock>();

	public ZoneListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference.
	 */
	public void setData(List<WorldClock> zones) {
		this.zones = zones;
	}

	public int getCount() {
		return zones.size();
	}

	public Object getItem(int position) {
		return zones.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.clock_zone_item, parent, false);
		}
		// The offset below splits the absolute minutes into hours and minutes and adds the sign
		// separately, so -210 gives GMT-03:30.
		WorldClock zone = zones.get(position);
		((TextView) convertView.findViewById(R.id.zoneNameText)).setText(zone.name);
		// Minutes east of GMT today, summer time included: 330 gives "GMT+05:30".
		int offset = TimeZone.getTimeZone(zone.zoneId).getOffset(System.currentTimeMillis()) / 60000;
		((TextView) convertView.findViewById(R.id.zoneOffsetText)).setText(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
		return convertView;
	}
}

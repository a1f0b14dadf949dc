/*
 * Lists the user's clocks for ClockManageActivity. Each row shows the name, the difference from
 * China's time, the time in the clock's zone and, in edit mode, a remove button. Because every
 * getView reads the activity's current fields, notifyDataSetChanged after an edit is enough to
 * redraw.
 */
package com.cn21.xuanping.clock.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.bean.WorldClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The clocks of ClockManageActivity. Reads the activity's clocks, editing, chinaZoneName and
 * typeface on every call, since the activity replaces them after the adapter is set.
 */
public class ClockManageAdapter extends BaseAdapter {

	private static final String CHINA_ZONE_ID = "Asia/Shanghai";

	private ClockManageActivity activity;

	public ClockManageAdapter(ClockManageActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.clocks.size();
	}

	public Object getItem(int position) {
		return activity.clocks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused; every field is set again below, so a recycled row keeps no old
			// values.
			convertView = LayoutInflater.from(activity).inflate(R.layout.clock_manage_item, parent, false);
		}
		WorldClock clock = activity.clocks.get(position);
		TimeZone zone = TimeZone.getTimeZone(clock.zoneId);
		// One instant serves both offsets and the shown time, so they agree even when a
		// summer-time change falls between calls.
		long now = System.currentTimeMillis();
		((TextView) convertView.findViewById(R.id.clockNameText)).setText(clock.name);
		// Hours and minutes ahead of China's time: Tokyo gives "+1:00", Paris in summer "-6:00".
		int diff = (zone.getOffset(now) - TimeZone.getTimeZone(CHINA_ZONE_ID).getOffset(now)) / 60000;
		((TextView) convertView.findViewById(R.id.clockDiffText)).setText(String.format("%s %s%d:%02d",
				activity.chinaZoneName, diff < 0 ? "-" : "+", Math.abs(diff) / 60, Math.abs(diff) % 60));
		// The formatter carries the row's zone, so a new one is made for each row.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		format.setTimeZone(zone);
		TextView timeText = (TextView) convertView.findViewById(R.id.clockTimeText);
		timeText.setTypeface(activity.typeface);
		timeText.setText(format.format(new Date(now)));
		// The remove button shows only in edit mode; a view that is gone takes no taps.
		convertView.findViewById(R.id.clockRemoveImageView).setVisibility(
				activity.editing ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

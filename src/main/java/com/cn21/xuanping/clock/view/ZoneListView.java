/*
 * A list view that, when built, loads every zone from ClockManager and shows them through a
 * ZoneListAdapter. Its fields are public so the zone screen can swap the adapter's data for search
 * results and later restore worldClocks, which stays the full list.
 */
package com.cn21.xuanping.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cn21.xuanping.clock.ClockManager;
import com.cn21.xuanping.clock.adapter.ZoneListAdapter;
import com.cn21.xuanping.clock.bean.WorldClock;

import java.util.List;

/**
 * 时区列表
 *
 */
public class ZoneListView extends ListView {

	public ClockManager worldClockManager;
	public List<WorldClock> worldClocks;
	public ZoneListAdapter zoneAdapter;
	public Context context;

	public ZoneListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ZoneListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ZoneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		worldClockManager = ClockManager.getInstance(context);
		// Loaded once here; later filtering changes only the adapter's data.
		worldClocks = worldClockManager.getAllZones();
		zoneAdapter = new ZoneListAdapter(context);
		zoneAdapter.setData(worldClocks);
		setAdapter(zoneAdapter);
	}
}

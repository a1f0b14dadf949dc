/*
 * Adds nothing to SelectZoneAdapter; every row comes from the parent's getView.
 */
package com.cn21.xuanping.clock.adapter;

import android.content.Context;

/**
 * The clock screen's name for SelectZoneAdapter, which does the work.
 */
public class WorldClockAdapter extends SelectZoneAdapter {

	public WorldClockAdapter(Context context) {
		super(context);
	}
}

/*
 * Handed to every page by PagerAdapterBase.attach, as the activity.
 */
package com.cn21.xuanping.calendar.page;

public interface CalendarCallback {
	/**
	 * A weekday was tapped on the week strip; day is Calendar's DAY_OF_WEEK, 1 (Sunday) to 7.
	 */
	void onDaySelected(int day);
}

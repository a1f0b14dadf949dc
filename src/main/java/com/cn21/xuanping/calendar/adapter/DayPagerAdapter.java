/*
 * Runs the base three-page window with a step of one day, so pages 0, 1 and 2 show the day before,
 * the day of and the day after the adapter's date, each as a DailyViewPage.
 */
package com.cn21.xuanping.calendar.adapter;

import android.support.v4.app.FragmentManager;

import com.cn21.xuanping.calendar.CalendarActivity;
import com.cn21.xuanping.calendar.model.CalendarConfig;
import com.cn21.xuanping.calendar.page.CalendarPage;
import com.cn21.xuanping.calendar.page.DailyViewPage;

/** The day pager's adapter: one day per page. */
public class DayPagerAdapter extends PagerAdapterBase {
	public DayPagerAdapter(FragmentManager fm, CalendarActivity activity, CalendarConfig config) {
		super(fm, activity, config, 1);
	}

	@Override
	protected CalendarPage createPage() {
		return new DailyViewPage();
	}
}

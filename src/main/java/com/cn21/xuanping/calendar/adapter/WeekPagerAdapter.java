/*
 * Runs the base three-page window with a step of seven days, so the pages show the week before,
 * the week of and the week after the adapter's date, each as a DayPage.
 */
package com.cn21.xuanping.calendar.adapter;

import android.support.v4.app.FragmentManager;

import com.cn21.xuanping.calendar.CalendarActivity;
import com.cn21.xuanping.calendar.model.CalendarConfig;
import com.cn21.xuanping.calendar.page.CalendarPage;
import com.cn21.xuanping.calendar.page.DayPage;

/** The week strip's adapter: one week, Sunday to Saturday, per page. */
public class WeekPagerAdapter extends PagerAdapterBase {
	public WeekPagerAdapter(FragmentManager fm, CalendarActivity activity, CalendarConfig config) {
		super(fm, activity, config, 7);
	}

	@Override
	protected CalendarPage createPage() {
		return new DayPage();
	}
}

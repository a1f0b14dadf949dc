/*
 * When the shared date is not today, brings the calendar back to today. It stores a new today as
 * the shared date, points both pager adapters at a copy of it, selects today in the current week
 * page, and updates the title.
 */
package com.cn21.xuanping.calendar;

import android.view.View;

import com.cn21.xuanping.calendar.page.DayPage;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {

	final CalendarActivity activity;
	
	TodayClickListener(CalendarActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Calendar today = Calendar.getInstance();
		Calendar currentTime = CalendarDate.getDate();
		// Only year, month and day of month are compared, so when the shared date is already
		// today, at any time of day, nothing happens.
		if (currentTime.get(Calendar.YEAR) != today.get(Calendar.YEAR)
				|| currentTime.get(Calendar.MONTH) != today.get(Calendar.MONTH)
				|| currentTime.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
			
			// 2.重置当前的时间
			CalendarDate.setDate(today);
			
			//3.刷新days & weeks
			Calendar todayCopy = Calendar.getInstance();
			// Both adapters get this copy rather than today, which was just stored as the shared
			// date.
			todayCopy.setTime(today.getTime());
			this.activity.dailyAdapter.setDate(todayCopy) ;
			this.activity.dailyAdapter.notifyDataSetChanged();
			
			this.activity.weeklyAdapter.setDate(todayCopy);
			this.activity.weeklyAdapter.notifyDataSetChanged();

			// Unlike DaySwipeTask, which reads index 1, this reads the week page at the pager's
			// current item.
			DayPage weekPage = (DayPage) this.activity.weeklyAdapter.getPage(this.activity.weeklyPager.getCurrentItem());
			// Subtracting 1 from DAY_OF_WEEK gives the 0 to 6 selectDay index; for example Monday,
			// 2, becomes 1.
			weekPage.selectDay(today.get(Calendar.DAY_OF_WEEK) - 1);
			this.activity.updateDateTitle();
		}
	}
}

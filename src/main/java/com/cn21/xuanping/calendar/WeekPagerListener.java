/*
 * Brings the calendar screen back in step after the week strip is swiped. Touch on the content's
 * children is turned off as the pager starts settling. Once the pager is idle, a side page makes
 * the adapter move its week, and the listener recentres the pager, redraws it and moves the day
 * pager. Every idle then marks the shared date's weekday, updates the title and turns touch back
 * on only while pageIdle is set.
 */
package com.cn21.xuanping.calendar;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.cn21.xuanping.calendar.page.DayPage;

import java.util.Calendar;

/**
 * Week pager listener. Child touch is blocked while settling and restored at idle unless the day
 * task is still running.
 */
class WeekPagerListener implements OnPageChangeListener {

	/**
	 * Pagers, adapters, the content container and the pageIdle flag are all read from the activity
	 * afresh on each state change.
	 */
	final CalendarActivity activity;
	
	WeekPagerListener(CalendarActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	
	@Override
	public void onPageSelected(int position) { }
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			this.activity.contentContainer.setChildTouchEventPermission(false);
		}
		
		if (state == ViewPager.SCROLL_STATE_IDLE) {
            int position = this.activity.weeklyPager.getCurrentItem();
            // When needsRefresh holds for the settled page, the adapter is reloaded and the pager
            // jumps back to 1 without animation. Every page is then redrawn and the day pager is
            // moved to the shared date.
            if (this.activity.weeklyAdapter.needsRefresh(position)) {
            	this.activity.weeklyAdapter.notifyDataSetChanged();
                this.activity.weeklyPager.setCurrentItem(1, false);

                // Each page is redrawn from the shifted date; refresh does nothing for a page
                // whose view is not built yet.
                for (int i = 0; i < this.activity.weeklyAdapter.getCount(); i++) {
                	DayPage page = (DayPage) this.activity.weeklyAdapter.getPage(i);
                    page.refresh();
                }

                // needsRefresh has already moved the shared date by seven days, so the day pager
                // lands on the same weekday of the new week.
                Calendar anchor = CalendarDate.getDate();
                this.activity.dailyAdapter.setDate(anchor);
                this.activity.dailyAdapter.notifyDataSetChanged();
            }
            
            // The pager is always on page 1 here, either because it settled there or because it
            // was just moved back, so the earlier position would be stale.
            DayPage weekPage = (DayPage) this.activity.weeklyAdapter.getPage(this.activity.weeklyPager.getCurrentItem());
            // Highlights the selected weekday on whichever page is now current, mapping
            // DAY_OF_WEEK 1 to 7 to index 0 to 6.
            weekPage.selectDay(CalendarDate.getDate().get(Calendar.DAY_OF_WEEK) - 1);
            
            this.activity.updateDateTitle();
            
            if (this.activity.pageIdle) {
            	this.activity.contentContainer.setChildTouchEventPermission(true);
			}
        }
	}
}

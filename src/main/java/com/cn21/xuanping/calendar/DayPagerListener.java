/*
 * Follows the day pager's scroll states and coordinates with DaySwipeTask through two flags.
 * dragging marks a user swipe in progress, and settled, which the task reads, tells whether the
 * pager has gone idle since that swipe. Child touch is blocked when a settle starts and reopened
 * only when the pager is idle and activity.pageIdle shows the task has finished.
 */
package com.cn21.xuanping.calendar;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Day pager listener. The background task starts only for a settle that follows a user drag, so
 * settles not preceded by a drag do not start it.
 */
class DayPagerListener implements OnPageChangeListener {

	final CalendarActivity activity;
	
	DayPagerListener(CalendarActivity activity){
		this.activity = activity;
	}
	
	private boolean dragging = false;
	/**
	 * Package-visible because DaySwipeTask reads it in applyResult.
	 */
	boolean settled = true;
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) { }
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			dragging = true;
			settled = false;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			this.activity.contentContainer.setChildTouchEventPermission(false);
			
			if (dragging) {
				// While the pager is settling, getCurrentItem already returns the page it is
				// settling onto, and that is the position the task checks with needsRefresh.
				int position = this.activity.dailyPager.getCurrentItem();
                new DaySwipeTask(this).execute(position);
    		}
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (dragging) {
				dragging = false;
				// If the task has already finished, recentre here; otherwise applyResult does it,
				// because settled is now true.
				if (this.activity.pageIdle) {
					this.activity.updateDateTitle();
	                this.activity.dailyAdapter.notifyDataSetChanged();
	                this.activity.dailyPager.setCurrentItem(1, false);
				}
				settled = true;
			}
			// Touch stays blocked while the task is still running.
			if (this.activity.pageIdle) {
				this.activity.contentContainer.setChildTouchEventPermission(true);
			}
		}
	}
}

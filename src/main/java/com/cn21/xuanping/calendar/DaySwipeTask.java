/*
 * After a day swipe, prepareDay checks whether the day adapter needs a refresh at the new position
 * and may move the week adapter to the shared date. applyResult then updates the week strip's
 * selection and, if the pager is already idle, recentres the day pager. activity.pageIdle is false
 * while the task runs and true once applyResult ends, which is how DayPagerListener knows whether
 * it must recentre itself.
 */
package com.cn21.xuanping.calendar;

import android.os.AsyncTask;

import com.cn21.xuanping.calendar.page.DayPage;

import java.util.Calendar;

/**
 * Runs prepareDay off the UI thread after a day swipe, then applyResult on the UI thread.
 */
class DaySwipeTask extends AsyncTask<Integer, Void, Object[]> {

	final DayPagerListener pagerListener;
	
	DaySwipeTask(DayPagerListener pagerListener){
		this.pagerListener = pagerListener;
	}
	
	protected Object[] doInBackground(Integer... positions) {
		return prepareDay(positions);
	};
    
    protected void onPostExecute(Object[] objects) {
    	applyResult(objects);
    };
    
    protected void applyResult(Object[] objects) {
		if (objects != null) {
			DayPage weekPage = (DayPage) objects[0];
            // These casts match what prepareDay stores: a DayPage, an Integer and a Boolean.
            int dayOfWeek = (Integer) objects[1];
            boolean weekChanged = (Boolean) objects[2];
            
            if (!weekChanged) {
                // DAY_OF_WEEK runs from 1 to 7, while selectDay indices run from 0 to 6.
                weekPage.selectDay(dayOfWeek - 1);
            } else {
            	this.pagerListener.activity.weeklyAdapter.notifyDataSetChanged();
                // Fetched again after notifyDataSetChanged because the week adapter has been moved
                // to a new date. weekPage, the page taken before the move, is refreshed as well.
                DayPage middlePage = (DayPage) this.pagerListener.activity.weeklyAdapter.getPage(1);
                weekPage.refresh();
                middlePage.selectDay(dayOfWeek - 1);
            }
        }
        // Recentre here only if the pager has already gone idle; otherwise the idle branch of
        // DayPagerListener does it.
        if (this.pagerListener.settled) {
        	this.pagerListener.activity.updateDateTitle();
            this.pagerListener.activity.dailyAdapter.notifyDataSetChanged();
            this.pagerListener.activity.dailyPager.setCurrentItem(1, false);
            this.pagerListener.activity.contentContainer.setChildTouchEventPermission(true);
        }
        // Set last, after any recentring, so DayPagerListener sees pageIdle true only once this
        // method's updates are done.
        this.pagerListener.activity.pageIdle = true;
        super.onPostExecute(objects);
	};

	/**
	 * Returns null when the day adapter needs no refresh at this position. Otherwise it returns
	 * the week page at index 1, the DAY_OF_WEEK of the selected date, and whether the week adapter
	 * was moved.
	 */
	protected Object[] prepareDay(Integer... params) {
		// Cleared first, so if the pager goes idle while this runs, touch stays blocked and the
		// recentring is left to applyResult.
		this.pagerListener.activity.pageIdle = false;
    	Object[] objects = new Object[3];
    	 int position = params[0];
    	 
         if (this.pagerListener.activity.dailyAdapter.needsRefresh(position)) {
             DayPage middlePage = (DayPage) this.pagerListener.activity.weeklyAdapter.getPage(1);
             
             Calendar selected = CalendarDate.getDate();

             // A separate Calendar, so the week adapter is not handed the instance returned by
             // CalendarDate.getDate.
             Calendar calendar = Calendar.getInstance();
             calendar.setTime(selected.getTime());
             
             // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, so a Wednesday gives 4
             // and later selectDay(3).
             int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
             
             // When computeOffset is 2 in either direction, the week adapter is moved to this
             // date.
             if (Math.abs(middlePage.computeOffset(calendar)) == 2) {
            	 this.pagerListener.activity.weeklyAdapter.setDate(calendar);
                 objects[2] = Boolean.TRUE;
             } else {
             	// With an offset of 0 or ±1 the week adapter stays where it is, and applyResult
             	// only moves the selection.
             	objects[2] = Boolean.FALSE;
             }
             objects[0] = middlePage;
             objects[1] = dayOfWeek;
             return objects;
         }
         return null;  
	}
}

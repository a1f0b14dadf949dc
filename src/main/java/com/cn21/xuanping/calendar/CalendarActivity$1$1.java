package com.cn21.xuanping.calendar;

import android.os.AsyncTask;

import com.cn21.xuanping.calendar.page.DayPage;

import java.util.Calendar;

/**
 * Runs prepareDay off the UI thread after a day swipe, then applyResult on the UI thread.
 */
class CalendarActivity$1$1 extends AsyncTask<Integer, Void, Object[]> {

	final CalendarActivity$1 outer;
	
	CalendarActivity$1$1(CalendarActivity$1 outer){
		this.outer = outer;
	}
	
	protected Object[] doInBackground(Integer... postions) {
		return prepareDay(postions);
	};
    
    protected void onPostExecute(Object[] objects) {
    	applyResult(objects);
    };
    
    protected void applyResult(Object[] objects) {
		if (objects != null) {
			DayPage todayPage = (DayPage) objects[0];
            int today = (Integer) objects[1];
            boolean weekChanged = (Boolean) objects[2];
            
            if (!weekChanged) {
                // DAY_OF_WEEK runs from 1 to 7, while selectDay indices run from 0 to 6.
                todayPage.selectDay(today - 1);
            } else {
            	this.outer.activity.weeklyAdapter.notifyDataSetChanged();
                DayPage weekDay2Page = (DayPage) this.outer.activity.weeklyAdapter.getPage(1);
                todayPage.refresh();
                weekDay2Page.selectDay(today - 1);
            }
        }
        // Recentre here only if the pager has already gone idle; otherwise the idle branch of
        // CalendarActivity$1 does it.
        if (this.outer.settled) {
        	this.outer.activity.updateDateTitle();
            this.outer.activity.dailyAdapter.notifyDataSetChanged();
            this.outer.activity.dailyPager.setCurrentItem(1, false);
            this.outer.activity.contentContainer.setChildTouchEventPermission(true);
        }
        this.outer.activity.pageIdle = true;
        super.onPostExecute(objects);
	};

	/**
	 * Returns null when the day adapter needs no refresh at this position. Otherwise it returns
	 * the week page at index 1, the DAY_OF_WEEK of the selected date, and whether the week adapter
	 * was moved.
	 */
	protected Object[] prepareDay(Integer... params) {
		this.outer.activity.pageIdle = false;
    	Object[] objects = new Object[3];
    	 int position = params[0];
    	 
         if (this.outer.activity.dailyAdapter.needsRefresh(position)) {
             DayPage weekDay2Page = (DayPage) this.outer.activity.weeklyAdapter.getPage(1);
             
             Calendar selected = CalendarDate.getDate();

             // A separate Calendar, so the week adapter is not handed the instance returned by
             // CalendarDate.getDate.
             Calendar calendar = Calendar.getInstance();
             calendar.setTime(selected.getTime());
             
             int today = calendar.get(Calendar.DAY_OF_WEEK);
             
             // When computeOffset is 2 in either direction, the week adapter is moved to this
             // date.
             if (Math.abs(weekDay2Page.computeOffset(calendar)) == 2) {
            	 this.outer.activity.weeklyAdapter.setDate(calendar);
                 objects[2] = Boolean.TRUE;
             } else {
             	objects[2] = Boolean.FALSE;
             }
             objects[0] = weekDay2Page;
             objects[1] = today;
             return objects;
         }
         return null;  
	}
}

/*
 * One static volatile field holds the shared date. It starts null, so getDate returns null until
 * setDate is first called.
 */
package com.cn21.xuanping.calendar;

import java.util.Calendar;

/**
 * The date selected on the calendar screen, shared by the activity, its listeners and the pager
 * adapters. getDate returns the stored instance itself: shifting it moves the shared date.
 */
public class CalendarDate {
	private static volatile Calendar date;

	public static void setDate(Calendar calendar) {
		date = calendar;
	}

	public static Calendar getDate() {
		return date;
	}
}

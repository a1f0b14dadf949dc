/*
 * Day arithmetic that changes the Calendar passed in; Calendar.add rolls the month and year over
 * as needed.
 */
package com.cn21.xuanping.calendar.util.date;

import java.util.Calendar;

public class CalendarShift {
	/** Moves the given calendar in place by a number of days, negative for earlier. */
	public static void shift(Calendar calendar, int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}
}

/*
 * Wraps the CalendarConfig constructor: each call builds a new config around the given repository.
 */
package com.cn21.xuanping.calendar;

import com.cn21.xuanping.calendar.model.CalendarConfig;
import com.cn21.xuanping.calendar.model.CalendarRepository;

public class CalendarPageFactory {
	public static CalendarConfig create(CalendarRepository repository) {
		return new CalendarConfig(repository);
	}
}

/*
 * Hands back a new, empty CalendarRepository on each call without reading the context.
 */
package com.cn21.xuanping.calendar.settings;

import android.content.Context;

import com.cn21.xuanping.calendar.model.CalendarRepository;

public class CalendarSettings {
	public static CalendarRepository load(Context context) {
		return new CalendarRepository();
	}
}

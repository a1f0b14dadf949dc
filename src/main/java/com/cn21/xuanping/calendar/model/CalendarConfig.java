/*
 * Takes a CalendarRepository but stores nothing from it.
 */
package com.cn21.xuanping.calendar.model;

/**
 * What the pager adapters are given to build their pages, made from the loaded settings.
 */
public class CalendarConfig {
	public CalendarConfig(CalendarRepository repository) {
	}
}

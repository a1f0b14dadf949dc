package com.cn21.xuanping.calendar.model;

/**
 * The calendar's settings as loaded by CalendarSettings. The calendar screen has none to offer
 * yet; the instance is handed on to CalendarPageFactory.
 */
public class CalendarRepository {
}

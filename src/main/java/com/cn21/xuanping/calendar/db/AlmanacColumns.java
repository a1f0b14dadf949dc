/*
 * Names the almanac provider's URI and the columns DailyViewPage queries, so every reader of the
 * table spells them the same way.
 */
package com.cn21.xuanping.calendar.db;

import android.net.Uri;

/**
 * Table "huangli" of almanac.db: one row per day, date as "yyyy-MM-dd", and the day's 宜 (y) and
 * 忌 (j) as words separated by single spaces.
 */
public final class AlmanacColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.cn21.xuanping.calendar.db.AlmanacProvider/huangli");

	public static final String ID = "id";
	public static final String DATE = "date";
	public static final String SHOULDS = "y";
	public static final String AVOIDS = "j";

	/**
	 * Sorts rows by date, because yyyy-MM-dd text sorts in the same order as the dates.
	 */
	public static final String DEFAULT_SORT_ORDER = "date ASC";

	private AlmanacColumns() {
	}
}

/*
 * Everything here is static and mutable. The size fields start at 0 and the typeface table starts
 * empty until code elsewhere fills them, so readers see whatever was written last.
 */
package com.cn21.xuanping.calendar;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Sizes and fonts shared by the calendar's views. width and height are the display size in pixels:
 * CalendarActivity writes them before the views attach, and WeeklyViewContainer writes them again
 * when the display size changes. The paddings and sizes below are derived from them.
 */
public class ScreenSizes {
	public static int width;
	public static int height;

	public static float sidePadding;
	public static float topPadding;
	public static float bottomPadding;
	public static float contentHeight;
	public static float focusCircleSize;

	private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

	/** Keys as in data.AppConfig: 257 is RobotoThin. */
	public static void setTypeface(int key, Typeface typeface) {
		typefaces.put(key, typeface);
	}

	public static Typeface getTypeface(int key) {
		// SparseArray.get returns null for a key that was never set, so callers get no typeface
		// rather than an error.
		return typefaces.get(key);
	}
}

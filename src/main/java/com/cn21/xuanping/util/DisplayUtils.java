/*
 * Converts dp to pixels and reads the screen density from the resources' display metrics.
 */
package com.cn21.xuanping.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {

	public static float dpToPx(Resources resources, float dp) {
		// Returns the exact float, unlike AppUtils.dpToPx, which rounds to an int.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/** The screen's density in dots per inch (160 is mdpi). */
	public static int getScreenDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}

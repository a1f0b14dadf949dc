package com.cn21.xuanping.widget;

import android.content.Context;
import android.content.Intent;

import com.cn21.xuanping.prefs.chain.Result;

/**
 * The Intents behind the widgets' tap targets.
 */
public class WidgetIntentFactory {

	/** The app itself: what a tap opens when no better target is found. */
	public static final int TARGET_APP = 2;

	/**
	 * The Intent for one tap target, or Result.BAD_RESULT when the target has none; extra is
	 * unused (callers pass null).
	 */
	public static Object createTargetIntent(Context context, int target, Object extra) {
		Intent intent = null;
		switch (target) {
		case TARGET_APP:
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			break;
		default:
			break;
		}
		if (intent == null) {
			return Result.BAD_RESULT;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}

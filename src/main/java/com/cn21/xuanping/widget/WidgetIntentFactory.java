package com.cn21.xuanping.widget;

import android.content.Context;
import android.content.Intent;

import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.data.nav.target.CalendarApps;
import com.cn21.xuanping.data.nav.target.ClockApps;
import com.cn21.xuanping.prefs.chain.Result;
import com.cn21.xuanping.weather.WeatherMainActivity;

/**
 * The Intents behind the widgets' tap targets.
 */
public class WidgetIntentFactory {

	/** The time: the phone's clock app, found through IntentHelper.resolveIntent. */
	public static final int TARGET_TIME = 0;

	/** The date: the phone's calendar app, found the same way. */
	public static final int TARGET_DATE = 1;

	/** The app itself: what a tap opens when no better target is found. */
	public static final int TARGET_APP = 2;

	/** The weather: the app's weather screen. */
	public static final int TARGET_WEATHER = 3;

	/** The unread count: the messages tab. */
	public static final int TARGET_MSG = 4;

	/** The charge and flow figures: the charge tab. */
	public static final int TARGET_FLOW = 5;

	/** The account's name: the third tab, with the account. */
	public static final int TARGET_ACCOUNT = 6;

	/**
	 * The Intent for one tap target, or Result.BAD_RESULT when the target has none; extra is
	 * unused (callers pass null).
	 */
	public static Object createTargetIntent(Context context, int target, Object extra) {
		Intent intent = null;
		switch (target) {
		case TARGET_TIME:
			intent = IntentHelper.resolveIntent(context, new ClockApps());
			break;
		case TARGET_DATE:
			intent = IntentHelper.resolveIntent(context, new CalendarApps());
			break;
		case TARGET_APP:
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			break;
		case TARGET_WEATHER:
			intent = new Intent(context, WeatherMainActivity.class);
			break;
		case TARGET_MSG:
			intent = new Intent(context, MainActivity.class).setAction("TAB_MSG");
			break;
		case TARGET_FLOW:
			intent = new Intent(context, MainActivity.class).setAction("TAB_FLOW");
			break;
		case TARGET_ACCOUNT:
			intent = new Intent(context, MainActivity.class).setAction("TAB_ACCOUNT");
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

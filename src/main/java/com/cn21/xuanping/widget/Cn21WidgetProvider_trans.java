package com.cn21.xuanping.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The themed transparent home-screen widget.
 */
public class Cn21WidgetProvider_trans extends AppWidgetProvider {

	/** Redraws every widget of this provider; the second argument is unused (callers pass null). */
	public static void updateWidget(Context context, Object unused) {
		sendRefreshBroadcast(context);
	}

	/** Asks this provider to redraw all its widgets. */
	public static void sendRefreshBroadcast(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, Cn21WidgetProvider_trans.class));
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setClass(context, Cn21WidgetProvider_trans.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}
}

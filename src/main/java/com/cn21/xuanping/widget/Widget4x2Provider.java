package com.cn21.xuanping.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.cn21.xuanping.R;

/**
 * The 4x2 home-screen widget: the same figures as the transparent one on a plain background.
 */
public class Widget4x2Provider extends AppWidgetProvider {

	/** Asks this provider to redraw all its widgets; callable from any thread. */
	public static void sendRefreshBroadcast(Context context) {
		WidgetUtils.sendRefreshBroadcast(context, Widget4x2Provider.class);
	}

	/** The timer's minute tick redraws the widgets as an update does. */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!WidgetUtils.handleBroadcast(this, context, intent)) {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, WidgetUtils.buildViews(context, R.layout.widget_4x2));
		WidgetUtils.requestWeather(context);
	}
}

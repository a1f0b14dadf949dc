package com.cn21.xuanping.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cn21.xuanping.R;

/**
 * The 4x2 home-screen widget: the same figures as the transparent one on a plain background.
 */
public class Widget4x2Provider extends AppWidgetProvider {

	/** Asks this provider to redraw all its widgets; callable from any thread. */
	public static void sendRefreshBroadcast(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, Widget4x2Provider.class));
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setClass(context, Widget4x2Provider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}

	/** The timer's minute tick redraws the widgets as an update does. */
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName addressee = intent.getComponent();
		if (addressee != null && !addressee.getClassName().equals(getClass().getName())) {
			// A refresh sent to the other provider carries its widget ids; a host that matches
			// broadcasts by action alone must not have them drawn in this provider's layout.
			return;
		}
		if (TimerService.ACTION_TIME_REFRESH.equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, Widget4x2Provider.class));
			if (ids != null && ids.length > 0) {
				onUpdate(context, manager, ids);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, WidgetUtils.buildViews(context, R.layout.widget_4x2));
		WidgetUtils.requestWeather(context);
	}
}

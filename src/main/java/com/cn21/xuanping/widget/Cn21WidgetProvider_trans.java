/*
 * App-widget provider that draws the transparent widget from WidgetUtils' shared layout and
 * overlays the current theme. Refresh broadcasts and timer ticks go to WidgetUtils.handleBroadcast
 * first; anything it does not handle reaches the standard dispatch and onUpdate. onUpdate builds
 * one RemoteViews, applies it to every widget id in a single call, and then asks WidgetUtils for
 * weather. The static updateWidget lets other code refresh both widget kinds at once.
 */
package com.cn21.xuanping.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.ThemeConfigEntity;
import com.cn21.xuanping.task.ThemeConfigLoader;

/**
 * The themed transparent home-screen widget.
 */
public class Cn21WidgetProvider_trans extends AppWidgetProvider {

	/**
	 * Redraws every widget of the app (this provider's and the 4x2 one's); the second argument is
	 * unused (callers pass null).
	 */
	public static void updateWidget(Context context, Object unused) {
		// Sends one broadcast to each provider, so both sets of widgets redraw.
		sendRefreshBroadcast(context);
		Widget4x2Provider.sendRefreshBroadcast(context);
	}

	/** Asks this provider to redraw all its widgets. */
	public static void sendRefreshBroadcast(Context context) {
		WidgetUtils.sendRefreshBroadcast(context, Cn21WidgetProvider_trans.class);
	}

	/** The timer's minute tick redraws the widgets as an update does. */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A false result means the intent was not handled there, so AppWidgetProvider's own
		// dispatch still delivers updates, deletions and similar events.
		if (!WidgetUtils.handleBroadcast(this, context, intent)) {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One RemoteViews serves all ids, so every instance of this widget looks the same.
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		// Runs after the views are pushed, so the widget is drawn before any weather arrives.
		WidgetUtils.requestWeather(context);
	}

	/** The shared views in the current theme's backgrounds, message icon and text colours. */
	private RemoteViews buildViews(Context context) {
		RemoteViews views = WidgetUtils.buildViews(context, R.layout.widget_trans);
		ThemeConfigEntity theme = ThemeConfigLoader.getInstance().loadTheme(context);
		// A null theme leaves the shared layout's defaults in place.
		if (theme != null) {
			// Each theme bitmap is applied only when present, so a partial theme overrides only
			// what it provides.
			if (theme.desktopBackgroundAboveBitmap != null) {
				views.setImageViewBitmap(R.id.widget_bg_above, theme.desktopBackgroundAboveBitmap);
			}
			if (theme.desktopBackgroundBlowBitmap != null) {
				views.setImageViewBitmap(R.id.widget_bg_below, theme.desktopBackgroundBlowBitmap);
			}
			if (theme.desktopBackgroundBlow2Bitmap != null) {
				views.setImageViewBitmap(R.id.widget_bg_below2, theme.desktopBackgroundBlow2Bitmap);
			}
			if (theme.iconBlow2Bitmap != null) {
				views.setImageViewBitmap(R.id.widget_msg_icon, theme.iconBlow2Bitmap);
			}
			// The four weather fields all take the same theme colour.
			WidgetUtils.setTextColor(views, R.id.widget_time, theme.timeTextColor);
			WidgetUtils.setTextColor(views, R.id.widget_date, theme.dateTextColor);
			WidgetUtils.setTextColor(views, R.id.widget_weather_city, theme.weaterhTextColor);
			WidgetUtils.setTextColor(views, R.id.widget_weather_temp, theme.weaterhTextColor);
			WidgetUtils.setTextColor(views, R.id.widget_weather_desc, theme.weaterhTextColor);
			WidgetUtils.setTextColor(views, R.id.widget_weather_range, theme.weaterhTextColor);
		}
		return views;
	}
}

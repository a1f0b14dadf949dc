package com.cn21.xuanping.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.UnitConverter;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.weather.bean.WeatherDataItem;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.util.WeatherIconMap;
import com.cn21.xuanping.weather.util.WeatherJson;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the widgets show, kept where every process can read it, and the drawing both widget
 * providers share.
 */
public class WidgetUtils {

	/**
	 * The file NotificationTask writes the unread count to; multi-process, because the push side
	 * may run in a process of its own.
	 */
	private static final String PREFS_NAME = "cn21_xuanping_sharedpref";

	private static final String KEY_MSG_UNREAD = "key_widget_msg_unread";

	private static final String KEY_WEATHER = "key_widget_weather";

	private static final String KEY_WEATHER_REQUEST_TIME = "key_widget_weather_request_time";

	/** The located city's weather is fetched again at most this often. */
	private static final long WEATHER_INTERVAL = 30 * 60 * 1000L;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Saves the count of unread messages for the widgets; the callers refresh the widgets after.
	 */
	public static void saveMsgUnread(Context context) {
		int count = PushDbManager.getInstance().countUnreadMessages(context);
		prefs(context).edit().putInt(KEY_MSG_UNREAD, count).commit();
	}

	static int getMsgUnread(Context context) {
		return prefs(context).getInt(KEY_MSG_UNREAD, 0);
	}

	/**
	 * Saves the located city's weather for the widgets and redraws them.
	 */
	public static void saveWeather(Context context, WeatherOfCity weather) {
		prefs(context).edit().putString(KEY_WEATHER, WeatherJson.toJson(weather)).commit();
		Cn21WidgetProvider_trans.updateWidget(context, null);
	}

	static WeatherOfCity getWeather(Context context) {
		String json = prefs(context).getString(KEY_WEATHER, null);
		return TextUtils.isEmpty(json) ? null : WeatherJson.parseWeatherOfCity(json);
	}

	/**
	 * Starts the weather service unless it was started less than WEATHER_INTERVAL ago; the
	 * service saves what it fetches through saveWeather.
	 */
	static void requestWeather(Context context) {
		long now = System.currentTimeMillis();
		long last = prefs(context).getLong(KEY_WEATHER_REQUEST_TIME, 0);
		if (now - last >= WEATHER_INTERVAL) {
			prefs(context).edit().putLong(KEY_WEATHER_REQUEST_TIME, now).commit();
			WeatherTaskRunner.startWeatherService(context);
		}
	}

	/**
	 * The remaining flow as a number, in MB below 1024 MB and in GB from there on (the unit
	 * ChargeFragment shows beside it), with one decimal: 1536 gives "1.5" (MB).
	 */
	public static String formatFlowText(long kb) {
		double value = isFlowInMb(kb) ? kb / 1024.0 : kb / 1024.0 / 1024.0;
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	private static boolean isFlowInMb(long kb) {
		return kb / 1024 < 1024;
	}

	/**
	 * Cents as yuan with the unit: 1234 gives "12.3 元".
	 */
	public static String formatCharge(Context context, int cents) {
		return context.getString(R.string.widget_charge_yuan, UnitConverter.centsToYuan(cents).toString());
	}

	/**
	 * The views both widgets share: clock, weather, account figures, unread count, and their taps.
	 */
	static RemoteViews buildViews(Context context, int layoutId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		Date now = new Date();
		views.setTextViewText(R.id.widget_time, new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
		views.setTextViewText(R.id.widget_date, new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));

		WeatherOfCity weather = getWeather(context);
		if (weather != null) {
			views.setTextViewText(R.id.widget_weather_city, weather.currentCity);
			views.setTextViewText(R.id.widget_weather_temp, weather.realTimeTemp);
			if (weather.weather_data != null && !weather.weather_data.isEmpty()) {
				// The range is shown as the weather screen shows it: low, "~", the trimmed high, "°".
				WeatherDataItem today = weather.weather_data.get(0);
				views.setTextViewText(R.id.widget_weather_desc, today.weather);
				if (today.tmax != null) {
					views.setTextViewText(R.id.widget_weather_range, today.tmin + "~" + today.tmax.trim() + "°");
				}
				Integer icon = WeatherIconMap.getIconResource(today.weatherCode);
				if (icon != null) {
					views.setImageViewResource(R.id.widget_weather_icon, icon);
				}
			}
		}

		String noData = context.getString(R.string.widget_no_data);
		if (UserPrefs.isLoggedIn(context)) {
			String name = UserPrefs.getNickName(context);
			views.setTextViewText(R.id.widget_account_name, TextUtils.isEmpty(name) ? UserPrefs.getPhoneNum(context) : name);
			int charge = UserPrefs.getSumCharge(context);
			views.setTextViewText(R.id.widget_charge, charge == -98635 ? context.getString(R.string.widget_charge_yuan, noData)
					: formatCharge(context, charge));
			long total = UserPrefs.getFlowTotal(context);
			long used = UserPrefs.getFlowUsed(context);
			if (total == -1 || used == -1) {
				views.setTextViewText(R.id.widget_flow, noData);
				views.setTextViewText(R.id.widget_flow_unit, context.getString(R.string.widget_unit_mb));
			} else {
				long remaining = Math.max(0, total - used);
				views.setTextViewText(R.id.widget_flow, formatFlowText(remaining));
				views.setTextViewText(R.id.widget_flow_unit,
						context.getString(isFlowInMb(remaining) ? R.string.widget_unit_mb : R.string.widget_unit_gb));
			}
		} else {
			views.setTextViewText(R.id.widget_account_name, context.getString(R.string.widget_login));
			views.setTextViewText(R.id.widget_charge, context.getString(R.string.widget_charge_yuan, noData));
			views.setTextViewText(R.id.widget_flow, noData);
			views.setTextViewText(R.id.widget_flow_unit, context.getString(R.string.widget_unit_mb));
		}

		views.setTextViewText(R.id.widget_msg_unread, String.valueOf(getMsgUnread(context)));

		setTarget(context, views, R.id.widget_time, WidgetIntentFactory.TARGET_TIME);
		setTarget(context, views, R.id.widget_date, WidgetIntentFactory.TARGET_DATE);
		setTarget(context, views, R.id.widget_weather_area, WidgetIntentFactory.TARGET_WEATHER);
		setTarget(context, views, R.id.widget_account_name, WidgetIntentFactory.TARGET_ACCOUNT);
		setTarget(context, views, R.id.widget_charge_area, WidgetIntentFactory.TARGET_FLOW);
		setTarget(context, views, R.id.widget_msg_area, WidgetIntentFactory.TARGET_MSG);
		return views;
	}

	private static void setTarget(Context context, RemoteViews views, int viewId, int target) {
		Object intent = WidgetIntentFactory.createTargetIntent(context, target, null);
		if (intent instanceof Intent) {
			views.setOnClickPendingIntent(viewId,
					PendingIntent.getActivity(context, target, (Intent) intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	/** A theme colour such as "#ffffffff"; a missing one keeps the layout's. */
	static void setTextColor(RemoteViews views, int viewId, String color) {
		if (!TextUtils.isEmpty(color)) {
			views.setTextColor(viewId, Color.parseColor(color.trim()));
		}
	}

	/** Asks the provider to redraw all its widgets; callable from any thread. */
	static void sendRefreshBroadcast(Context context, Class<? extends AppWidgetProvider> provider) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setClass(context, provider);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}

	/**
	 * A provider's handling before AppWidgetProvider's own: true when the broadcast is done with,
	 * that is, sent to the other provider or the timer's minute tick (which redraws as an update).
	 */
	static boolean handleBroadcast(AppWidgetProvider provider, Context context, Intent intent) {
		ComponentName addressee = intent.getComponent();
		if (addressee != null && !addressee.getClassName().equals(provider.getClass().getName())) {
			// A refresh sent to the other provider carries its widget ids; a host that matches
			// broadcasts by action alone must not have them drawn in this provider's layout.
			return true;
		}
		if (!TimerService.ACTION_TIME_REFRESH.equals(intent.getAction())) {
			return false;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider.getClass()));
		if (ids != null && ids.length > 0) {
			provider.onUpdate(context, manager, ids);
		}
		return true;
	}
}

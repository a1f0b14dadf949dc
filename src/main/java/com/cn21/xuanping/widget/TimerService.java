/*
 * Relays the system clock broadcasts to the app's widgets for as long as the service runs. start
 * and stop control it from outside. onCreate registers the time receiver and onDestroy unregisters
 * the same instance. Every tick, time change, time-zone change and start command sends
 * ACTION_TIME_REFRESH within this package only.
 */
package com.cn21.xuanping.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps the widgets' clock current while it runs: the system's minute tick and time changes reach
 * only receivers registered at run time, so this service listens for them and hands each on to the
 * widgets as {@link #ACTION_TIME_REFRESH}.
 */
public class TimerService extends Service {

	public static final String ACTION_TIME_REFRESH = "com.cn21.xuanping.widget.ACTION_TIME_REFRESH";

	/**
	 * Held in a final field so that the receiver registered in onCreate is the same instance
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// setPackage keeps the relay inside this app.
			sendBroadcast(new Intent(ACTION_TIME_REFRESH).setPackage(getPackageName()));
		}
	};

	public static void start(Context context) {
		// Calling start again while the service runs does not create a second receiver; it only
		// triggers onStartCommand.
		context.startService(new Intent(context, TimerService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, TimerService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeReceiver, filter);
	}

	/** Each start redraws the widgets at once rather than at the next minute. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendBroadcast(new Intent(ACTION_TIME_REFRESH).setPackage(getPackageName()));
		// START_STICKY asks the system to recreate the service after it is killed. The intent may
		// then be null, which this method never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(timeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}
}

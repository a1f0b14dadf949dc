/*
 * Tracks the app's session and page lifecycle in static fields of AppConfig, which the worker
 * threads also read. start installs the crash handler and records the battery level. onPageResume
 * and onPagePause come from the activity lifecycle and start threads that send the reports.
 * onAppBackground marks the session inactive, which lets a later resume reset it. onPageResume
 * must run before onPagePause for a page, since pause reports the page name that resume stored.
 */
package com.cn21.apm.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.apm.sdk.report.debug.DevMode;
import com.cn21.core.task.CrashHandler;
import com.cn21.core.task.DelayedBehaviorThread;
import com.cn21.core.task.EventSendThread;
import com.cn21.core.task.ImageCacheThread;
import com.cn21.core.task.UserBehaviorThread;

import java.util.Date;
import java.util.List;

public class SessionTracker {
  public static void start(Context context) {
	initCrashHandler(context);
	readBatteryLevel(context);
  }

  public static void initCrashHandler(Context context) {
	CrashHandler.getInstance().init(context);
  }

  public static void onPageCreate(Context activity) {
	Logger.debug("SessionTracker", "onPageCreate " + activity.getClass().getName());
  }

  public static void onPageResume(Context activity) {
	long now = System.currentTimeMillis();
	// After 30 seconds away the session state is reset
	if (!AppConfig.inSession && now - AppConfig.lastActiveTime >= 30000L) {
	  // Runs only when onAppBackground has cleared inSession and at least 30000 ms have passed
	  // since. Returning after 29999 ms keeps the old session id and pages.
	  AppConfig.sessionId = "";
	  AppConfig.previousPageName = null;
	  AppConfig.previousPageId = "";
	  AppConfig.currentPageName = null;
	  AppConfig.currentPageId = "";
	  AppConfig.newSession = true;
	}
	AppConfig.inSession = true;
	AppConfig.lastActiveTime = now;
	// The old current page becomes the previous page. After a reset both previous fields end up
	// null and "", because the current fields were just cleared.
	AppConfig.previousPageName = AppConfig.currentPageName;
	AppConfig.previousPageId = AppConfig.currentPageId;
	// Only the name is set here, so currentPageId keeps its earlier value, or "" after a reset.
	AppConfig.currentPageName = activity.getClass().getName();
	AppConfig.pageEnterTime = ConfigUtil.formatDate(new Date());
	// A session start goes out only while no session id is set, for example on the first resume or
	// after a reset.
	if (!ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
	  new EventSendThread(activity, AppConfig.currentPageName, AppConfig.currentPageId).start();
	}
  }

  public static void onPagePause(Context activity) {
	// The cast to Activity throws ClassCastException for any other Context.
	if (!DevMode.isEnabled() && AppConfig.reportMode.equals("1") && !DeviceUtils.isIgnoredPage(activity, AppConfig.currentPageName)) {
	  ActivityHelper.trackActivity((Activity)activity, AppConfig.currentPageName);
	}
	AppConfig.pageExitTime = ConfigUtil.formatDate(new Date());
	// UserBehaviorThread gets the current page as the page entered and the previous page as the
	// page left.
	new UserBehaviorThread(activity, AppConfig.currentPageName, AppConfig.currentPageId, AppConfig.previousPageName, AppConfig.previousPageId).start();
	new DelayedBehaviorThread(activity, AppConfig.currentPageName, AppConfig.currentPageId).start();
	new ImageCacheThread(activity, AppConfig.currentPageName, AppConfig.currentPageId).start();
  }

  public static void onAppBackground(Context activity) {
	// inSession is cleared only when no process of this package is in the foreground, and
	// lastActiveTime starts the 30 s window.
	if (!isAppInForeground(activity)) {
	  AppConfig.inSession = false;
	  AppConfig.lastActiveTime = System.currentTimeMillis();
	}
  }

  public static void readBatteryLevel(Context context) {
	Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	int level = intent.getIntExtra("level", 0);
	int scale = intent.getIntExtra("scale", 100);
	// For example, level 45 and scale 50 give "90%". Integer division truncates, and a scale of 0
	// throws ArithmeticException.
	AppConfig.batteryLevel = new StringBuilder(String.valueOf(level * 100 / scale)).append("%").toString();
  }

  public static boolean isAppInForeground(Context context) {
	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	String packageName = context.getPackageName();
	List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
	// A null list means no match, so the app counts as not in the foreground.
	if (processes != null) {
	  for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
		if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		  return true;
		}
	  } 
	}
	return false;
  }
}

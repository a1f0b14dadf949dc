/*
 * Writes info-level logs through android.util.Log only while the volatile debug flag, which starts
 * on, is set.
 */
package com.cn21.push.util;

import android.util.Log;

/**
 * 推送模块的日志，调试模式关闭时不输出
 */
public class Logger {

	private static volatile boolean debugMode = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void log(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, msg);
		}
	}

	public static String getStackTrace(Throwable e) {
		return Log.getStackTraceString(e);
	}
}

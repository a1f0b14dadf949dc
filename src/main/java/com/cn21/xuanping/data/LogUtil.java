/*
 * Logs through android.util.Log only when AppConfig.isDebug is set, and in test mode also appends
 * each message to a text file at the root of external storage. Disabled calls return 0 instead of
 * Log's result.
 */
package com.cn21.xuanping.data;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

public final class LogUtil {

	/**
	 * These flags copy AppConfig.isDebug once, when the class loads, so later changes to it have
	 * no effect here.
	 */
	private static final boolean verboseEnabled = AppConfig.isDebug;
	private static final boolean debugEnabled = AppConfig.isDebug;
	private static final boolean infoEnabled = AppConfig.isDebug;
	private static final boolean errorEnabled = AppConfig.isDebug;
	private static final boolean warnEnabled = AppConfig.isDebug;

	public static int d(String tag, String content) {
		if (debugEnabled) {
			if (AppConfig.isTestMode) {
				appendToLogFile(tag, content);
			}
			return Log.d(tag, content);
		} else {
			return 0;
		}
	}

	public static int i(String tag, String content) {
		if (infoEnabled) {
			if (AppConfig.isTestMode) {
				appendToLogFile(tag, content);
			}
			return Log.i(tag, content);
		} else {
			return 0;
		}
	}

	public static int e(String tag, String content) {
		if (errorEnabled) {
			if (AppConfig.isTestMode) {
				appendToLogFile(tag, content);
			}
			return Log.e(tag, content);
		} else {
			return 0;
		}
	}

	/**
	 * Appends one line of the form timestamp----tag----content to com.cn21.xuanping.txt and does
	 * nothing when external storage is not mounted. Every error is swallowed, so logging never
	 * throws.
	 */
	public static void appendToLogFile(String tag, String content) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				File exsitDir = Environment.getExternalStorageDirectory();
				File f = new File(exsitDir, "com.cn21.xuanping.txt");
				// 判断文件是否存在，如果不存在则新建一个
				if (!f.exists()) {
					f.createNewFile();
				}
				// FileWriter in append mode keeps earlier lines; the file is opened and closed on
				// every call.
				BufferedWriter writer = new BufferedWriter(new FileWriter(f,
						true));
				writer.append(new Timestamp(System.currentTimeMillis())
						.toString()).append("----").append(tag).append("----")
						.append(content).append("\n");
				writer.close();
			} catch (Exception e) {
			}
		}
	}
}

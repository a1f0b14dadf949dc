/*
 * Wraps one named SharedPreferences file, opened in multi-process mode, with typed getters and
 * putters. Each put commits before it returns.
 */
package com.cn21.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送模块的 SharedPreferences 读写（多进程模式）
 */
public class Preferences {

	private static final String DEFAULT_NAME = "cn21_push_prefernce";

	private final SharedPreferences prefs;

	public Preferences(Context context) {
		this(context, DEFAULT_NAME);
	}

	/**
	 * MODE_MULTI_PROCESS is deprecated, hence the suppression. It makes the file be reread when
	 * another process has changed it.
	 */
	@SuppressWarnings("deprecation")
	public Preferences(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/** A null value removes the key. */
	public void putString(String key, String value) {
		// commit writes to disk on the calling thread, and each put opens its own editor, so a run
		// of puts means a run of separate writes.
		prefs.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}

/*
 * Stores typed key-value settings in one private preferences file named by NAME. It looks up the
 * file on every call instead of holding a reference, so it only needs AppApplication.instance to
 * be set before first use. Writes go through apply, so a get right after a put already sees the
 * new value.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.xuanping.AppApplication;

/**
 * The app's settings: a static SharedPreferences wrapper that needs no Context (it uses
 * AppApplication.instance).
 */
public class Preferences {

	private static final String NAME = "xuanping_prefs";

	private static SharedPreferences prefs() {
		// The same name is passed on every call, so all methods read and write one file.
		return AppApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, with no result
		// reported to the caller.
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}
}

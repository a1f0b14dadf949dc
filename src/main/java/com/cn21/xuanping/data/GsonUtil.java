/*
 * Wraps one shared Gson instance for parsing and writing JSON. Every method is synchronized on the
 * class and turns any exception into a printed stack trace and a null result, so callers must
 * check for null.
 */
package com.cn21.xuanping.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {
	private static Gson gson;

	static {
		gson = new Gson();
	}

	public static synchronized <T> T fromJson(String json, TypeToken<T> type) {
		T t = null;

		try {
			t = gson.fromJson(json, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	public static synchronized <T> T fromJsonClass(String json, Class<T> clazz) {
		T t = null;

		try {
			t = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	public static synchronized String toJson(Object object) {
		String json = null;

		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
}

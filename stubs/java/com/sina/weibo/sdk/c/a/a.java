package com.sina.weibo.sdk.c.a;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a(message) takes an error message; the
 * stand-in logs it.
 */
public class a {
	public static void a(String message) {
		Log.w("WeiboSDK", String.valueOf(message));
	}
}

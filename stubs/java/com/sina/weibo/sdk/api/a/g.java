package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.a_2;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the share API, under the obfuscated names
 * the callers use: a() registers the app, a(activity, request, ...) sends a post, a(intent,
 * handler) hands a response found in the intent to the handler.
 */
public interface g {
	boolean a();

	boolean a(Activity activity, j request, a_2 authInfo, String token,
			com.sina.weibo.sdk.a.c listener);

	boolean a(Intent intent, f handler);
}

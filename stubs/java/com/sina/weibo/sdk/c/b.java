package com.sina.weibo.sdk.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.h;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the account API, under the obfuscated names
 * the callers use. a(listener) ends the session: the reply {"result":"true"} comes on the main
 * looper.
 */
public class b {
	public b(Context context, String appKey, com.sina.weibo.sdk.a.b token) {
	}

	public void a(final h listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"result\":\"true\"}");
			}
		});
	}
}

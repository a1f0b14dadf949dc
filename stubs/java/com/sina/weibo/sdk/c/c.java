package com.sina.weibo.sdk.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.h;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the users API, under the obfuscated names
 * the callers use. a(uid, listener) answers the stub account's profile on the main looper.
 */
public class c {
	public c(Context context, String appKey, com.sina.weibo.sdk.a.b token) {
	}

	public void a(final long uid, final h listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"id\":" + uid + ",\"screen_name\":\"stub user\"}");
			}
		});
	}
}

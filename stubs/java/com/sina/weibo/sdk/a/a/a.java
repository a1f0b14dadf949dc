package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.api.a.n;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the SSO handler, under the obfuscated name
 * the callers use. a(listener) authorizes the stub account at once, answering on the main looper;
 * a(requestCode, resultCode, data) then has nothing pending to finish.
 */
public class a {
	public a(Activity activity, a_2 authInfo) {
	}

	public void a(final com.sina.weibo.sdk.a.c listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(n.stubToken());
			}
		});
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}

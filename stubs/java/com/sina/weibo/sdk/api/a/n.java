package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a(context, appKey) makes the share API,
 * under the obfuscated names the callers use. A sent request is recorded in SENT; then, on the
 * main looper, the listener gets the stub account's token and the sending activity is started
 * again (single top) with a "done" response (code 0), as the Weibo client returns to the app.
 */
public class n {
	public static final List<j> SENT = new CopyOnWriteArrayList<j>();

	private static final String KEY_ERRCODE = "_weibo_resp_errcode";
	private static final String KEY_TRANSACTION = "_weibo_transaction";

	public static g a(Context context, String appKey) {
		return new ShareApi();
	}

	/** The authorize reply for the stub account. */
	public static Bundle stubToken() {
		Bundle values = new Bundle();
		values.putString("uid", "1000000001");
		values.putString("access_token", "stub-weibo-token");
		values.putString("expires_in", "86400");
		return values;
	}

	private static class ShareApi implements g {
		@Override
		public boolean a() {
			return true;
		}

		@Override
		public boolean a(final Activity activity, final j request, a_2 authInfo, String token,
				final com.sina.weibo.sdk.a.c listener) {
			SENT.add(request);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(stubToken());
					Intent response = new Intent(activity, activity.getClass());
					response.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					response.putExtra(KEY_ERRCODE, 0);
					response.putExtra(KEY_TRANSACTION, request.a);
					activity.startActivity(response);
				}
			});
			return true;
		}

		@Override
		public boolean a(Intent intent, f handler) {
			if (intent == null || !intent.hasExtra(KEY_ERRCODE)) {
				return false;
			}
			c response = new c();
			response.b = intent.getIntExtra(KEY_ERRCODE, 0);
			handler.a(response);
			return true;
		}
	}
}

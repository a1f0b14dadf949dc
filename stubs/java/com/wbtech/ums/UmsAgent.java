package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Cobub analytics SDK (UmsAgent), which no registry serves: it logs what it is
 * given under the tag "UmsAgent" and sends nothing.
 */
public class UmsAgent {

	private static final String TAG = "UmsAgent";

	public static void init(Context context, String url) {
		Log.i(TAG, "init " + url);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}
}

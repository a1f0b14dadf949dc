/*
 * Shows a text toast for the long or the short duration; it must be called on a thread with a
 * Looper, usually the UI thread.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}

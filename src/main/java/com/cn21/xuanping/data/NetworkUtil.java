/*
 * Reads the active network from ConnectivityManager and reports its state. The two checks differ
 * only in whether a connection still being set up counts as usable.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** True when the active network is connected or connecting. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/** True when the active network is connected. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing service and no active network give null, which the callers treat as no
		// network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}

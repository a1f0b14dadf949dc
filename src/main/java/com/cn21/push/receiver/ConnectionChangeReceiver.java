/*
 * Turns connectivity broadcasts into edge events. It remembers the last connected state and calls
 * a subclass hook only when that state flips.
 */
package com.cn21.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化的广播接收者：只在连上与断开之间切换时回调
 */
public abstract class ConnectionChangeReceiver extends BroadcastReceiver {

	private boolean connected;

	public ConnectionChangeReceiver(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Seeded from the current state, so the first broadcast does not report a connection that
		// already existed.
		connected = info != null && info.isConnected();
	}

	@Override
	public void onReceive(Context cx, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		NetworkInfo info = getActiveNetworkInfo(cx);
		boolean nowConnected = info != null && info.isConnected();
		boolean wasConnected = connected;
		connected = nowConnected;
		// Two connected broadcasts in a row, such as a move between networks, call nothing;
		// onNetDisconnected may receive a null info.
		if (nowConnected && !wasConnected) {
			onNetConnected(info);
		} else if (!nowConnected && wasConnected) {
			onNetDisconnected(info);
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	protected abstract void onNetConnected(NetworkInfo connNetInfo);

	protected abstract void onNetDisconnected(NetworkInfo connNetInfo);
}

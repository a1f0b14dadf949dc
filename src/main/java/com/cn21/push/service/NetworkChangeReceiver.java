/*
 * Passes connectivity broadcasts from ConnectionChangeReceiver on to PushService. When the network
 * comes back it resets reconnectCount and starts a connect attempt; a disconnect is only logged.
 */
package com.cn21.push.service;

import android.content.Context;
import android.net.NetworkInfo;

import com.cn21.push.receiver.ConnectionChangeReceiver;

class NetworkChangeReceiver extends ConnectionChangeReceiver {
	final PushService service;

	NetworkChangeReceiver(PushService service, Context cx) {
		super(cx);
		this.service = service;
	}

	@Override
	protected void onNetConnected(NetworkInfo connNetInfo) {
		service.log("--------系统网络连接上 onNetConnected()----------");

		// Resets the same counter that MqttConnectListener.onSuccess resets, before the new
		// attempt starts.
		service.reconnectCount = 0;
		service.startConnect();
	}

	@Override
	protected void onNetDisconnected(NetworkInfo connNetInfo) {
		service.log("--------系统网络断开 onNetDisconnected()----------");
	}
}

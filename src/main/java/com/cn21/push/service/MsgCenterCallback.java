/*
 * Completes dispatch type 3 when no message-center package names were cached. It takes the
 * public-account info that PushMsgDispatcher.dispatchToMsgCenterService requested and caches the
 * message-center and app package names. It then starts the message-center services through
 * dispatchToMultiService, which publishes the ack or the failure ack.
 */
package com.cn21.push.service;

import android.content.Context;

import com.cn21.push.entity.PubInfo;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.util.KeyEncoder;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.Preferences;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;

class MsgCenterCallback implements ResponeListener {
	private final Context context;
	private final MqttAsyncClient client;
	private final String msgId;
	private final long pubId;
	private final String msgData;

	MsgCenterCallback(Context context, MqttAsyncClient client, String msgId,
			long pubId, String msgData) {
		this.context = context;
		this.client = client;
		this.msgId = msgId;
		this.pubId = pubId;
		this.msgData = msgData;
	}

	@Override
	public void onCallBack(String response) {
		Logger.log(PushMsgDispatcher.logTag, "dispatchToMsgCenterService getPubAccountInfo()  >>   packageName : " + response);
		PubInfo info = PubInfo.parseJson(response);
		if (info != null) {
			Preferences prefs = new Preferences(context, "cn21_push_prefernce_pubid_package");
			if (info.msgCenterPackageNames != null && info.msgCenterPackageNames.length > 0) {
				prefs.putString("KEY_MSGCENTER_PKGNAME", PubInfo.convertArrayToString(info.msgCenterPackageNames));
				// Dispatch and its ack happen only when names came back; if info parses but lists
				// no message-center names, neither an ack nor a failure ack is published for
				// msgId.
				PushMsgDispatcher.dispatchToMultiService(context, client, msgId, info.msgCenterPackageNames, pubId, msgData);
			}
			
			if (info.appPackageName != null) {
				// Caches the app package name as well, so a later type 1 or type 4 message for
				// this pubId finds it locally.
				prefs.putString(KeyEncoder.encode(pubId+""), info.appPackageName);
			}
		} else {
			Logger.log(PushMsgDispatcher.logTag, "fail to obtain pubInfo");
			PushMsgDispatcher.publishFailAckMsg(client, msgId);
		}
	}
}

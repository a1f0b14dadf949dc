/*
 * Receives the public-account info that PushMsgDispatcher.dispatchToAppService requests when no
 * app package name is cached for a pubId. It stores the returned package names in the shared
 * preference file, then finishes dispatch of the same message. It either starts the app's handler
 * service through dispatchToSingleService or publishes a failure ack for msgId.
 */
package com.cn21.push.service;

import android.content.Context;

import com.cn21.push.entity.PubInfo;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.util.KeyEncoder;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.Preferences;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;

/**
 * Holds the message details captured when the lookup was requested, so the later response can
 * complete dispatch of that exact message.
 */
class AppPackageCallback implements ResponeListener {
	private final Context context;
	private final long pubId;
	private final MqttAsyncClient client;
	private final String msgId;
	private final String msgData;

	AppPackageCallback(Context context, long pubId, MqttAsyncClient client, String msgId,
			String msgData) {
		this.context = context;
		this.pubId = pubId;
		this.client = client;
		this.msgId = msgId;
		this.msgData = msgData;
	}

	@Override
	public void onCallBack(String response) {
		Logger.log(PushMsgDispatcher.logTag, "dispatchToAppService getPubAccountInfo()  >>   responese : " + response);
		PubInfo info = PubInfo.parseJson(response);
		if (info != null) {
			Preferences prefs = new Preferences(context, "cn21_push_prefernce_pubid_package");
			//如果公众账号有消息中心分支，则更新
			if (info.msgCenterPackageNames != null && info.msgCenterPackageNames.length > 0) {
				prefs.putString("KEY_MSGCENTER_PKGNAME", PubInfo.convertArrayToString(info.msgCenterPackageNames));
			}
			//更新本地应用服务对应的包名
			if (info.appPackageName != null) {
				// The key is the encoded pubId, the same key PushMsgDispatcher.getPubPackageName
				// reads, so the next message for this pubId finds the name locally and skips the
				// server request.
				prefs.putString(KeyEncoder.encode(pubId+""), info.appPackageName);
				PushMsgDispatcher.dispatchToSingleService(context, client, msgId, info.appPackageName, pubId, msgData);
			} else {
				PushMsgDispatcher.publishFailAckMsg(client, msgId);
			}
		} else {
			Logger.log(PushMsgDispatcher.logTag, "fail to obtain pubInfo");
			PushMsgDispatcher.publishFailAckMsg(client, msgId);
		}

	}
}

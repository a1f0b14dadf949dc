/*
 * Implementers must also supply IInterface.asBinder, which PushServiceManager's PushCallback
 * answers with itself.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 推送服务向应用回调消息的接口：getPubId 为回调所属的公众号，response 收到的 Bundle 中
 * "TOPIC"（long）为消息的公众号，"EXTRA_DATA"（String）为消息 JSON
 */
public interface IPushServiceCallback extends IInterface {

	long getPubId() throws RemoteException;

	void response(Bundle extras) throws RemoteException;
}

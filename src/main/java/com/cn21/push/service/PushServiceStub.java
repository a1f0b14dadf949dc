/*
 * The binder PushService hands out. Because it lives in the caller's process, PushServiceManager
 * casts the IBinder to this class and calls these methods directly instead of through an AIDL
 * proxy.
 */
package com.cn21.push.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * 推送服务绑定后交给应用的接口（服务与应用在同一进程，绑定得到的 IBinder 即此对象）
 */
public abstract class PushServiceStub extends Binder {

	/** 以 appId（userId）和 appSecret 连接 MQTT 服务器 */
	public abstract void connetMqtt(long userId, String appSecret) throws RemoteException;

	public abstract String getDeviceId() throws RemoteException;

	public abstract boolean isMqttOnline() throws RemoteException;

	/** extras 中 "pub_type" 为 0 时按应用回调注册，否则按消息中心回调注册 */
	public abstract void registerCallback(Bundle extras, IPushServiceCallback callback) throws RemoteException;

	public abstract void unregisterCallback(Bundle extras, IPushServiceCallback callback) throws RemoteException;
}

/*
 * Implements the remote interface that client apps call on PushService. connetMqtt records the
 * first user id and secret it receives and starts a connection. registerCallback files each
 * callback into the app or message-center list according to pub_type. It also adds the callback's
 * pubId to pubIdList, which MqttInfoLoader sends with its refresh request. The remaining methods
 * report deviceId and connection state.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cn21.push.util.Logger;

class PushServiceBinder extends PushServiceStub {
  final PushService service;
  
  PushServiceBinder(PushService service) {
    this.service = service;
  }
  
  @Override
  public void connetMqtt(long userId, String appSecret) {
    // Each value is set only while still unset; for example, a first call with id 10 stores 10,
    // and a later call with id 20 keeps 10 but still triggers startConnect.
    if (PushService.userId == 0L) {
      PushService.userId = userId;
    }
    if (TextUtils.isEmpty(PushService.appSecret)) {
      PushService.appSecret = appSecret;
    }
    service.startConnect();
  }
  
  @Override
  public String getDeviceId() {
    return PushService.deviceId;
  }
  
  @Override
  public boolean isMqttOnline() {
    // A missing client counts as offline.
    return (service.mqttClient != null) && (service.mqttClient.isConnected());
  }
  
  @Override
  public void registerCallback(Bundle extras, IPushServiceCallback callback) throws RemoteException {
    service.log("registerCallback()");
    if ((extras != null) && (callback != null))
    {
      boolean isRegistered = false;
      // pub_type 0 selects the app list and any other value the message-center list; a missing key
      // reads as 0 and so registers an app callback.
      int type = extras.getInt("pub_type");
      long pubId = callback.getPubId();
      // The pubId is recorded before registering and whatever the result of registration is.
      service.pubIdList.add(String.valueOf(pubId));
      if (type == 0) {
        isRegistered = service.appCallbackList.register(callback);
      } else {
        isRegistered = service.msgCenterCallbackList.register(callback);
      }
      service.log("registerCallback isRegistered:" + isRegistered + ";" + callback.toString());
    }
  }
  
  @Override
  public synchronized void unregisterCallback(Bundle extras, IPushServiceCallback callback) {
    Logger.log("PushService_v2.0", "unregisterCallback()");
    if ((extras != null) && (callback != null))
    {
      // Must pass the same pub_type as at registration, since only the matching list is searched;
      // pubIdList is left unchanged.
      int type = extras.getInt("pub_type");
      
      boolean isUnregistered = false;
      if (type == 0) {
        isUnregistered = service.appCallbackList.unregister(callback);
      } else {
        isUnregistered = service.msgCenterCallbackList.unregister(callback);
      }
      Logger.log("PushService_v2.0", "unregisterCallback isUnregistered:" + isUnregistered);
    }
  }
}

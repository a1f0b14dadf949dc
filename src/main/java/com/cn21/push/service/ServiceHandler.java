/*
 * Handler on the given Looper that turns the MQTT info gathered by MqttInfoLoader into connection
 * settings. On message 101 it checks that the info is usable and stores the deviceId. It builds a
 * tcp URI from the server ip and port and decrypts the password with XXTea and service.secretKey.
 * It then connects unless already connected; every other outcome clears isConnecting.
 */
package com.cn21.push.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cn21.push.util.Logger;
import com.cn21.push.utils.XXTea;

class ServiceHandler extends Handler {
  final PushService service;
  
  ServiceHandler(PushService service, Looper looper) {
    super(looper);
    this.service = service;
  }
  
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 101: 
      // Same usability test MqttInfoLoader applies when deciding whether to refresh.
      if ((service.mqttInfo != null) && (service.mqttInfo.errorCode == 0) && (service.mqttInfo.server != null)) {
        try {
          // Keeps the existing deviceId when the server returns none.
          if (!TextUtils.isEmpty(service.mqttInfo.deviceId)) {
            PushService.deviceId = service.mqttInfo.deviceId;
          }
          service.serverUri = ("tcp://" + service.mqttInfo.server.ip + ":" + service.mqttInfo.server.port);
          service.userName = service.mqttInfo.server.user;
          
          // The key must match the source of the info: MqttInfoLoader sets the cached secret for
          // cached info and appSecret for info fresh from the server.
          service.userPassword = XXTea.decrypt(service.mqttInfo.server.passwd, service.secretKey);
          
          service.keepAlive = service.mqttInfo.keepalive;
          
          Logger.log("PushService_v2.0", 
            "Mqtt服务器信息   >  SERVER_URI : " + service.serverUri + " , USER_NAME : " + service.userName + " , USER_PWD : ****** ,keepalive : " + service.keepAlive);
          if (!service.isMqttConnected()) {
            service.doConnect();
          } else {
            service.isConnecting = false;
          }
        } catch (Exception e) {
          e.printStackTrace();
          Logger.log("PushService_v2.0", 
            "解析Mqtt服务器信息出现异常 >  " + Logger.getStackTrace(e));
          service.isConnecting = false;
        }
      } else {
        Logger.log("PushService_v2.0", "获取Mqtt服务器信息为null ");
        service.isConnecting = false;
      }
      break;
    }
  }
}

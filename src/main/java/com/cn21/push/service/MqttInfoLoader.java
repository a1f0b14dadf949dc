/*
 * Resolves MQTT server info for PushService and then posts message 101 so ServiceHandler can
 * connect with it. Cached JSON is used unless ClientUtil.isChangeForIMSI reports a change, in
 * which case the cache is wiped. The server is asked for fresh info when no deviceId is known
 * (request) or when the info is missing, has an error code or has no server (refresh). Each server
 * result is paired with PushService.appSecret as its decryption key.
 */
package com.cn21.push.service;

import android.text.TextUtils;

import com.cn21.push.config.MqttConfigManager;
import com.cn21.push.config.ServerConfigParser;
import com.cn21.push.utils.ClientUtil;

class MqttInfoLoader implements Runnable {
  final PushService service;
  
  MqttInfoLoader(PushService service) {
    this.service = service;
  }
  
  @Override
  public void run() {
    String jsonResponse = null;
    if (ClientUtil.isChangeForIMSI(service))
    {
      service.log("getMqttInfo()...  > IMSI code has changed ");
      
      // Wiping the cache leaves jsonResponse null, so parsing is skipped and one of the server
      // lookups below supplies the info.
      MqttConfigManager.saveLocalMqttInfo(service, null, null);
    }
    else
    {
      jsonResponse = MqttConfigManager.getLocalMqttInfo(service);
    }
    if (!TextUtils.isEmpty(jsonResponse))
    {
      service.mqttInfo = ServerConfigParser.parse(jsonResponse);
      
      // Cached info is paired with its own stored secret, which ServiceHandler later uses to
      // decrypt the server password.
      service.secretKey = MqttConfigManager.getLocalAppSecret(service);
      
      service.log("getMqttInfo()...  > location json :  " + jsonResponse + "/n  APP_SECRET : ******");
    }
    // With no deviceId yet, the server is always asked, even when cached info was parsed above,
    // and that result replaces it.
    if (TextUtils.isEmpty(PushService.deviceId))
    {
      service.mqttInfo = MqttConfigManager.requestMqttInfo(service, PushService.userId, PushService.appSecret);
      
      service.secretKey = PushService.appSecret;
    }
    else if ((service.mqttInfo == null) || (service.mqttInfo.errorCode != 0) || (service.mqttInfo.server == null))
    {
      service.mqttInfo = MqttConfigManager.refreshMqttInfo(service, PushService.userId, PushService.deviceId, PushService.appSecret, service.pubIdList);
      
      service.secretKey = PushService.appSecret;
    }
    // Posted on every path, including when every lookup failed; ServiceHandler then checks
    // mqttInfo itself and clears isConnecting if the info is unusable.
    service.handler.sendEmptyMessage(101);
  }
}

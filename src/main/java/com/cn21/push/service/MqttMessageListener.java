/*
 * Receives MQTT client events for PushService. Only arriving messages lead to further work: each
 * one is decoded and passed to PushMsgDispatcher.handlePushMessage together with the service's
 * client and both callback lists. Lost connections and completed deliveries are only logged.
 */
package com.cn21.push.service;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

class MqttMessageListener implements MqttCallback {
  final PushService service;
  
  MqttMessageListener(PushService service) {
    this.service = service;
  }
  
  @Override
  public void connectionLost(Throwable cause) {
    // Only logs the cause; this callback does not start a reconnect.
    service.log("connectionLost() -->  与Mqtt服务器链接丢失---" + cause.toString() + "---Log--->\n" + 
      Log.getStackTraceString(cause));
  }
  
  @Override
  public void deliveryComplete(IMqttDeliveryToken token) {
    service.log("deliveryComplete() --> " + token.getMessageId());
  }
  
  @Override
  public void messageArrived(String topic, MqttMessage message)
    throws UnsupportedEncodingException
  {
    // The topic name is the pubId; a non-numeric topic makes Long.parseLong throw before any
    // dispatch or ack.
    long pubId = Long.parseLong(topic);
    
    // The payload bytes are read as UTF-8; the declared UnsupportedEncodingException is the
    // checked exception of this String constructor.
    String msgPayload = new String(message.getPayload(), "utf-8");
    service.log("--------------有推送消息到达-------------");
    service.log("messageArrived() -->pubId--" + pubId + "\n msg-->" + msgPayload);
    PushMsgDispatcher.handlePushMessage(service, pubId, msgPayload, service.mqttClient, service.msgCenterCallbackList, service.appCallbackList);
  }
}

/*
 * Receives the result of an asynchronous MQTT connect started for PushService. Both outcomes clear
 * isConnecting. A failure immediately calls startConnect again, while a success resets
 * reconnectCount to zero and hands over to onMqttConnected.
 */
package com.cn21.push.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttConnectListener implements IMqttActionListener {
  final PushService service;
  
  MqttConnectListener(PushService service) {
    this.service = service;
  }
  
  @Override
  public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
    service.isConnecting = false;
    service.log("connect onFailure");
    service.startConnect();
  }
  
  @Override
  public void onSuccess(IMqttToken asyncActionToken) {
    service.log("connect onSuccess");
    service.isConnecting = false;
    service.reconnectCount = 0;
    service.onMqttConnected();
  }
}

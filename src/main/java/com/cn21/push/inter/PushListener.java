/*
 * PushServiceManager's PushCallback calls this with a message's TOPIC and EXTRA_DATA.
 */
package com.cn21.push.inter;

/**
 * 接收推送消息的监听器：pubId 为消息所属公众号（MQTT 主题），message 为消息 JSON
 */
public interface PushListener {

	void onPushResponse(long pubId, String message);

}

/*
 * ListenerCallBack forwards each account task's result here, including null results.
 */
package com.cn21.push.inter;

/**
 * 接口请求的回调，在 UI 线程上收到服务器返回的 JSON（请求失败时为 null）
 */
public interface ResponeListener {

	void onCallBack(String response);

}

/*
 * Thin layer between the push service and NetAccessor and ClientUtil. It reads and writes the
 * cached MQTT registration info and the app secret, and forwards the two server requests that
 * fetch fresh info.
 */
package com.cn21.push.config;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.utils.ClientUtil;
import com.cn21.push.utils.Constants;
import com.cn21.push.utils.Preferences;

import java.util.Set;

/**
 * MQTT 连接信息：本地缓存（NetAccessor 加密保存的注册返回）与向服务器请求
 */
public class MqttConfigManager {

	public static String getLocalMqttInfo(Context context) {
		return NetAccessor.getRegisterInfo(context);
	}

	public static String getLocalAppSecret(Context context) {
		return ClientUtil.getAppSecret(context);
	}

	/**
	 * Saves the server info JSON in NetAccessor's cache; a null or empty JSON clears the cache. A
	 * non-null appSecret is stored as the key of the cached password.
	 */
	public static void saveLocalMqttInfo(Context context, String json, String appSecret) {
		if (TextUtils.isEmpty(json)) {
			// Clears the cache by writing a null JSON and a time of 0 straight into that
			// preferences file, instead of going through NetAccessor.
			Preferences preferences = new Preferences(context, "cn21_push_prefernce_multi_process");
			preferences.putString(Constants.KEY_REGISTER_INFO_JSON, null);
			preferences.putLong(Constants.KEY_REGISTER_INFO_TIME, 0L);
		} else {
			NetAccessor.saveRegisterInfo(context, json);
		}
		// Only null skips the save; an empty appSecret still overwrites the stored one.
		if (appSecret != null) {
			ClientUtil.saveAppSecret(context, appSecret);
		}
	}

	/** 首次注册，得到设备 id 和服务器信息 */
	public static ResRegister requestMqttInfo(Context context, long appId, String appSecret) {
		return NetAccessor.register(context, appId, appSecret);
	}

	/** 已有设备 id 时重新获取服务器信息 */
	public static ResRegister refreshMqttInfo(Context context, long appId, String deviceId, String appSecret,
			Set<String> pubIds) {
		return NetAccessor.getMqttInfo(context, appId, deviceId, appSecret, pubIds);
	}
}

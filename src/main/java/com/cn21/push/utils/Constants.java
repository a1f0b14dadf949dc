/*
 * Shared compile-time constants: the register type, switches for logging and logging to external
 * storage, the log file name, and preference keys for cached registration info.
 */
package com.cn21.push.utils;

public class Constants {
	
	public final static int registerType = 1;
	
	//=========== log日志相关===================================================
	public final static Boolean LOGD_ENABLE = true;
	
	public final static Boolean LOG_SDCARD_ENABLE = true;
	
	public final static String LOG_FILE_NAME = "Cn21Push_v2.1_log.txt";
	
	//=========注册信息缓存相关=========================================================
	public final static String KEY_REGISTER_INFO_TIME = "KEY_REGISTER_INFO_TIME";
	/**
	 * The value differs from the field name; changing it orphans data already stored under the
	 * current key.
	 */
	public final static String KEY_REGISTER_INFO_JSON = "KEY_MQTT_INFO_JSON";
	public final static String DECRYPT_KEY_REGISTER_INFO_JSON = "DECRYPT_KEY_REGISTER_INFO_JSON";
}

/*
 * A single entry point that hands the register JSON to JsonParser.parseRegisterJson unchanged.
 */
package com.cn21.push.config;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.net.JsonParser;

/**
 * 解析缓存或接口返回的 MQTT 服务器信息
 */
public class ServerConfigParser {

	public static ResRegister parse(String json) {
		return JsonParser.parseRegisterJson(json);
	}
}

/*
 * Plain holder with public mutable fields and no logic; port is kept as a String.
 */
package com.cn21.push.entity;

/**
 * 注册（register.do）与获取服务器（getServer.do）接口的返回：设备 id、心跳间隔和 MQTT 服务器信息
 */
public class ResRegister {

	public int errorCode;
	public String errorMsg;
	public String deviceId;
	public int keepalive;
	public ServerInfo server;

	/**
	 * MQTT 服务器地址与账号，passwd 为用 appSecret 加密的密文
	 */
	public static class ServerInfo {
		public String ip;
		public String port;
		public String user;
		public String passwd;
	}
}

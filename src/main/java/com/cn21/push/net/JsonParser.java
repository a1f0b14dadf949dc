/*
 * Turns a JSON response body from the register or server-lookup requests into a ResRegister,
 * copying the top-level fields and the optional nested server object.
 */
package com.cn21.push.net;

import com.cn21.push.entity.ResRegister;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	public static final int ERROR_CONNET = -1;
	public static final int ERROR_PARSER = -2;
	
	/**
	 * Returns null when the text is not valid JSON or any other exception occurs. Missing keys do
	 * not fail: optInt gives 0 and optString gives an empty string.
	 */
	public static ResRegister parseRegisterJson(String json) {
		try {
			JSONObject Jobject=new JSONObject(json);
			if(Jobject != null) {
				ResRegister registerInfo = new ResRegister();
				registerInfo.errorCode = Jobject.optInt("errorCode");
				registerInfo.errorMsg = Jobject.optString("errorMsg");
				registerInfo.deviceId = Jobject.optString("deviceId");
				registerInfo.keepalive = Jobject.optInt("keepalive");
				
				// server stays null when the key is absent or is not an object, so callers must
				// null-check it before reading ip or port.
				JSONObject jObjectServer = Jobject.optJSONObject("server");
				if(jObjectServer != null) {
					registerInfo.server = new ResRegister.ServerInfo();
					registerInfo.server.ip = jObjectServer.optString("ip");
					registerInfo.server.port = jObjectServer.optString("port");
					registerInfo.server.user = jObjectServer.optString("user");
					registerInfo.server.passwd = jObjectServer.optString("passwd");
				}
				
				return registerInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}

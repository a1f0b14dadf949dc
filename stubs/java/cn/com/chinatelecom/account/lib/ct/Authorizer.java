/*
 * A single shared instance, made by init and read back by getInstance, loads the stub account once
 * from ctaccount.properties. If that file is missing, every account field is null except
 * expiresIn, which falls back to "3600". Each successful login makes a new token from
 * System.nanoTime. qrUserInfo accepts only the last login's token and throws otherwise, and
 * eAccountLogout clears that token, so later queries fail.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the carrier account SDK (a sign-in service that can't be had here). Login answers
 * for one stub account, read from ctaccount.properties on the class path; {@link #loginResult}
 * is the result code a login gives (0 success), for a test to set. getHttpResponseData really
 * posts the parameters to the URL it is given and returns the JSON reply.
 */
public class Authorizer {

	/** The result code of the next logins; 0 logs in. */
	public static int loginResult = 0;

	private static Authorizer instance;

	private final Properties account = new Properties();
	private String accessToken;

	private Authorizer() {
		InputStream in = Authorizer.class.getResourceAsStream("/ctaccount.properties");
		if (in != null) {
			try {
				account.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void init(Context context, String appKey, String appId) {
		if (instance == null) {
			instance = new Authorizer();
		}
	}

	/** Null before init. */
	public static synchronized Authorizer getInstance(Context context) {
		return instance;
	}

	public AuthResult eSurfingLogin(int loginType, int loginScope, int loginMode, boolean silent,
			boolean forceRefresh) {
		AuthResult result = new AuthResult();
		result.result = loginResult;
		if (loginResult != 0) {
			result.errorDescription = "login refused";
			return result;
		}
		accessToken = "at-" + Long.toHexString(System.nanoTime());
		result.accessToken = accessToken;
		result.atExpiresIn = account.getProperty("expiresIn", "3600");
		result.accountInfo.openId = account.getProperty("openId");
		result.accountInfo.nickName = account.getProperty("nickName");
		result.accountInfo.userIconUrl = account.getProperty("userIconUrl");
		return result;
	}

	public UserInfo qrUserInfo(QueryUserInfoParam param) {
		if (param.accessToken == null || !param.accessToken.equals(accessToken)) {
			throw new TelecomAccountException("invalid access token");
		}
		UserInfo info = new UserInfo();
		info.mobileName = account.getProperty("mobile");
		return info;
	}

	public void eAccountLogout(String openId) {
		accessToken = null;
	}

	/** Posts the parameters as a form to url and returns the JSON reply. */
	public JSONObject getHttpResponseData(Map<String, String> params, String url) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			conn.disconnect();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			throw new TelecomAccountException(e.toString());
		} catch (JSONException e) {
			throw new TelecomAccountException(e.toString());
		}
	}

	public static class UserInfo {
		public String mobileName;
	}
}

/*
 * Minimal form-style HTTP client over HttpURLConnection. Both methods join the params with
 * buildQuery, use 15-second connect and read timeouts, and read the body through readResponse.
 * Every IOException is logged and turned into null, and the connection is disconnected in finally,
 * after errors too.
 */
package com.cn21.push.net;

import com.cn21.push.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单方式的 HTTP 请求。参数值按原样拼接，需要编码的值由调用者编码（NetAccessor 已编码 p）。
 * 返回响应体，连接失败或响应码不是 200 时返回 null
 */
public class CustomHttpURLConnection {

	private static final String TAG = CustomHttpURLConnection.class.getSimpleName();
	private static final int TIMEOUT = 15000;

	public static String doPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting, so its length is known for fixed-length
			// streaming.
			byte[] body = buildQuery(params).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length header and streams the body instead of buffering it.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			Logger.log(TAG, "doPost " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String doGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String query = buildQuery(params);
			if (query.length() > 0) {
				// Adds "&" when url already has a query. For example, "/a?x=1" with y=2 becomes
				// "/a?x=1&y=2".
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return readResponse(conn);
		} catch (IOException e) {
			Logger.log(TAG, "doGet " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String buildQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Pairs come in the map's iteration order, and a null value is written as empty,
				// so {a=null, b=2} gives "a=&b=2".
				query.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
			}
		}
		return query.toString();
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status other than 200, including other 2xx codes, yields null without reading the
		// body.
		if (code != HttpURLConnection.HTTP_OK) {
			Logger.log(TAG, "response code " + code + " from " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads the whole body into memory before decoding it as UTF-8.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}

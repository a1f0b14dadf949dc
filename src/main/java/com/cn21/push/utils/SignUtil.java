/*
 * Both methods encode their text as UTF-8 and need the same appSecret. generateXXTeaParasData
 * yields the Base64 cipher text, and generateSign returns a hex signature over whatever text it is
 * given.
 */
package com.cn21.push.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数的加密与签名：参数按名称排序拼成 k=v&k=v（值 URL 编码），用 appSecret 做 XXTEA 加密得到 p；
 * sign 为 p 以 appSecret 为密钥的 HmacSHA1 十六进制串
 */
public class SignUtil {

	public static String generateXXTeaParasData(Map<String, String> params, String appSecret)
			throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		// The TreeMap copy sorts keys in natural String order, so the same parameters always give
		// the same query whatever the order of the input map. For example {b=2, a="x y"} gives
		// a=x+y&b=2.
		for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// A null value is sent as an empty one, giving "k=".
			String value = param.getValue() == null ? "" : param.getValue();
			query.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return XXTea.encrypt(query.toString(), appSecret);
	}

	public static String generateSign(String data, String appSecret) throws GeneralSecurityException,
			UnsupportedEncodingException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
		byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Lowercase hex of the 20-byte HmacSHA1 result, so the sign is always 40 characters.
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}

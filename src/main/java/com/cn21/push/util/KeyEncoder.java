/*
 * Turns a cache key into the lowercase hex of its MD5 digest, so one key always gives the same
 * 32-character string. Both checked exceptions are rethrown as IllegalStateException, so callers
 * need no try block.
 */
package com.cn21.push.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把缓存的键转成 MD5 十六进制串，使 SharedPreferences 中不直接出现公众号 id
 */
public class KeyEncoder {

	public static String encode(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

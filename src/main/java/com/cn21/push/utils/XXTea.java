/*
 * Passes straight through to the org.xxtea library. decrypt recovers the text only under the key
 * that encrypted it.
 */
package com.cn21.push.utils;

import org.xxtea.XXTEA;

/**
 * XXTEA 加解密，密文为 Base64 文本（推送接口的 p 参数、服务器下发的密码和本地缓存都用它）
 */
public class XXTea {

	public static String encrypt(String data, String key) {
		return XXTEA.encryptToBase64String(data, key);
	}

	/** Returns null when the text is not a cipher of this key. */
	public static String decrypt(String data, String key) {
		return XXTEA.decryptBase64StringToString(data, key);
	}
}

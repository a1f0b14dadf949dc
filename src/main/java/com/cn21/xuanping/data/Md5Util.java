/*
 * Returns the MD5 digest of a string as lowercase hex, two characters per byte.
 */
package com.cn21.xuanping.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String string) {
		LogUtil.d("md5", string);
		// Null or empty input throws IllegalArgumentException.
		if (null == string || 0 == string.length()) {
			throw new IllegalArgumentException(
					"String to encript cannot be null or zero length");
		}
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on it.
			digest.update(string.getBytes());
			byte[] hash = digest.digest();
			for (int i = 0; i < hash.length; i++) {
				// Bytes below 0x10 get a leading zero, for example 0x0a becomes 0a rather than a,
				// which keeps the output at 32 characters.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0"
							+ Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return hexString.toString();
	}
}

/*
 * Appends the app key and an HMAC-SHA1 signature to a query string for the account platform.
 * buildSignedUrl arranges the pieces, and hmacSha1Hex computes the keyed hash and hex-encodes it.
 * It keeps no state; the same inputs always give the same string.
 */
package com.cn21.xuanping.data;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the query of a call to the account platform.
 */
public class SignUtils {

	/**
	 * The query followed by the app key and the signature: HmacSHA1 of the key and the query,
	 * keyed by the app secret, in lower-case hex. "a=1" gives "a=1&appKey=key&sign=...".
	 */
	public static String buildSignedUrl(String query, String key, String secret) {
		StringBuilder builder = new StringBuilder(query);
		builder.append("&appKey=").append(key);
		// The signed content puts the key before the query, although the URL carries the key after
		// the query.
		builder.append("&sign=").append(hmacSha1Hex(key + query, secret));
		return builder.toString();
	}

	private static String hmacSha1Hex(String content, String secret) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] hash = mac.doFinal(content.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
				// byte to two digits; byte -1 gives "ff" and byte 10 gives "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			// The Java platform requires HmacSHA1 and UTF-8 to be available, so these are wrapped
			// as unchecked exceptions rather than returned.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

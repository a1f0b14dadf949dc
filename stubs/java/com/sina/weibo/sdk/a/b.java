package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the access token, under the obfuscated name
 * the callers use. a(Bundle) parses an authorize reply ("uid", "access_token", "expires_in" in
 * seconds); a() tells a usable token; b() uid, c() token, d() expiry time in ms.
 */
public class b {
	private final String uid;
	private final String token;
	private final long expiresTime;

	public b(String uid, String token, long expiresTime) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public static b a(Bundle bundle) {
		String expiresIn = bundle.getString("expires_in");
		long expiresTime = TextUtils.isEmpty(expiresIn) ? 0L
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		return new b(bundle.getString("uid", ""), bundle.getString("access_token", ""), expiresTime);
	}

	public boolean a() {
		return !TextUtils.isEmpty(token);
	}

	public String b() {
		return uid;
	}

	public String c() {
		return token;
	}

	public long d() {
		return expiresTime;
	}
}

package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a share request (a its transaction, c the
 * post), under the obfuscated names the callers use.
 */
public class j {
	public String a;
	public com.sina.weibo.sdk.api.b c;
}

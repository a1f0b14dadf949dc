package com.sina.weibo.sdk.b;

/**
 * Stand-in for the Weibo SDK (no registry serves it): its exception, under the obfuscated name
 * the callers use.
 */
public class c extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public c(String message) {
		super(message);
	}
}

package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the share response that comes back to the
 * app (b, its code), under the obfuscated name the callers use.
 */
public class c {
	public int b;
}

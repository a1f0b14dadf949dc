package com.sina.weibo.sdk.d;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a() makes a unique id for a post object.
 */
public class k {
	public static String a() {
		return UUID.randomUUID().toString();
	}
}

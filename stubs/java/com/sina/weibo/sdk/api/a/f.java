package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the receiver of share responses, under the
 * obfuscated name the callers use.
 */
public interface f {
	void a(c response);
}

package com.sina.weibo.sdk.net;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the listener of an API request, under the
 * obfuscated name the callers use.
 */
public interface h {
	void onComplete(String response);

	void onWeiboException(com.sina.weibo.sdk.b.c e);
}

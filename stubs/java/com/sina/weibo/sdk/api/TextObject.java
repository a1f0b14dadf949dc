package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the text of a post (g).
 */
public class TextObject {
	public String g;
}

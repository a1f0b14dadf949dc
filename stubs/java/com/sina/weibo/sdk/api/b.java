package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a post of several parts (a text, b picture,
 * c web page), under the obfuscated names the callers use.
 */
public class b {
	public TextObject a;
	public ImageObject b;
	public WebpageObject c;
}

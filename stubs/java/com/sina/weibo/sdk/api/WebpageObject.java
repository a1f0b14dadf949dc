package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a web page of a post, with the obfuscated
 * field names the callers use (a the page url, c an id, d_3, e and g the texts); a(Bitmap) sets
 * the thumbnail.
 */
public class WebpageObject {
	public String a;
	public String c;
	public String d_3;
	public String e;
	public String g;
	public Bitmap thumb;

	public void a(Bitmap bitmap) {
		this.thumb = bitmap;
	}
}

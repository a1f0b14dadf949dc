package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (no registry serves it): a picture of a post, set with b(Bitmap).
 */
public class ImageObject {
	public Bitmap bitmap;

	public void b(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

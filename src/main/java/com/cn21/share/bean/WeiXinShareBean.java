/*
 * Keeps the thumbnail as the same Bitmap object the caller set. The bean never scales or copies
 * it.
 */
package com.cn21.share.bean;

import android.graphics.Bitmap;

/**
 * Share to WeChat (a friend or the timeline): the page plus a thumbnail.
 */
public class WeiXinShareBean extends ShareBean {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

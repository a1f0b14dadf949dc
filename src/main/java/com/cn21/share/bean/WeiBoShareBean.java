/*
 * Keeps the picture as the same Bitmap object that was set, not a copy, so recycling that Bitmap
 * elsewhere affects the share.
 */
package com.cn21.share.bean;

import android.graphics.Bitmap;

/**
 * Share to Weibo: the page plus a picture.
 */
public class WeiBoShareBean extends ShareBean {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

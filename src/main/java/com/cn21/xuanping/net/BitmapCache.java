/*
 * Gives Volley's ImageLoader a memory cache keyed by the strings ImageLoader passes in. The
 * LruCache counts each entry by its pixel bytes, so eviction follows memory use rather than entry
 * count. Oldest-used bitmaps go first.
 */
package com.cn21.xuanping.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory image cache for Volley's ImageLoader: keeps the most recently used bitmaps up to an
 * eighth of the memory the VM may use, counted in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// For example, a VM limit of 64 MB gives an 8 MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows; a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}

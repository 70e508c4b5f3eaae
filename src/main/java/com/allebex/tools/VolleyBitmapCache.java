/*
 * Memory cache for Volley's image loader that keeps bitmaps by URL and evicts the least recently
 * used ones once the total passes the limit.
 */
package com.allebex.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class VolleyBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public VolleyBitmapCache() {
		// The limit and the entry sizes are both in KB. For example, a 64 MB heap gives 8192 KB,
		// and a 100 by 100 ARGB_8888 bitmap counts as 39.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}

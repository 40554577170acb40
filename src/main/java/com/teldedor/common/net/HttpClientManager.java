/*
 * Lazily creates one process-wide holder for a Volley RequestQueue and an ImageLoader. The
 * ImageLoader's ImageCache adapter reads and writes an in-memory LruCache of bitmaps keyed by URL.
 * getInstance is synchronized so concurrent first calls share one instance, and later calls ignore
 * their Context.
 */
package com.teldedor.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app, and an ImageLoader over it that keeps decoded
 * pictures in memory.
 */
public class HttpClientManager {
	private static HttpClientManager instance;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private HttpClientManager(Context context) {
		// Uses the application context because the queue lives as long as the singleton, not as
		// long as a caller's Activity.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized HttpClientManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClientManager(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}

/*
 * Process-wide holder of the Volley RequestQueue and ImageLoader. getInstance returns the object
 * Android created, stored in onCreate, and both the queue and the loader are built on first use,
 * the loader on top of the queue.
 */
package com.zalnoto.mobilelo;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley request queue and one image loader for every screen.
 */
public class AppController extends Application {
	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/** Pictures are kept in memory once loaded, up to a few megabytes. **/
	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The limit counts bytes: 4 × 1024 × 1024 = 4,194,304, so one 1000×1000 ARGB_8888
			// bitmap (4,000,000 bytes) nearly fills it; least recently used pictures go first.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Without this override each entry would count as 1 and the limit would act as
					// an entry count.
					return value.getByteCount();
				}
			};
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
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
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// The tag lets the queue cancel these requests together through cancelAll(tag).
		req.setTag(tag);
		getRequestQueue().add(req);
	}
}

/*
 * Shows remote images in ImageViews without blocking the caller. displayImage serves a hit from
 * the static LRU cache directly; otherwise one of three shared worker threads downloads the bytes,
 * decodes them with a power-of-two sample size from this instance's target size, caches the bitmap
 * and posts it to the UI thread. The cache and pool are shared by all instances, while width and
 * height belong to each instance and are read on the worker thread.
 */
package com.tortemex.android.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads book covers off the main thread, scaled down to the set size, and keeps them in a memory cache.
 * The image is set only if the view's tag still is the same URL (list rows are reused).
 */
public class ImageLoader {

	/**
	 * The limit is counted in bytes through sizeOf, so the cache holds about 8 MiB of decoded
	 * pixels.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	private int imgWidth;
	private int imgHeight;

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public void displayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			// A cache hit is set without checking the tag.
			imageView.setImageBitmap(cached);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load caches nothing and leaves the view as it was, so the next call
				// tries again.
				if (bitmap == null) {
					return;
				}
				// Cached before the tag check, so the bitmap is kept even when the row has moved
				// on.
				CACHE.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			byte[] data;
			try {
				data = ToolsFile.readBytes(is);
			} finally {
				is.close();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; for
			// bytes that are not an image they stay negative, the loop does not run and the second
			// decode returns null.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			if (imgWidth > 0 && imgHeight > 0) {
				// Halves while both sides stay at least the target, e.g. 1000x800 for 200x200:
				// 500x400 gives 2, 250x200 gives 4, 125x100 stops, so it decodes at about 250x200.
				// With either target 0 the full size is decoded.
				while (opts.outWidth / (sample * 2) >= imgWidth && opts.outHeight / (sample * 2) >= imgHeight) {
					sample *= 2;
				}
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

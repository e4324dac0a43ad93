/*
 * Returns a URL's drawable from the soft-reference cache when one is still held, and otherwise
 * queues a pool task that waits 300 ms, fetches a rounded drawable, stores it in the cache and
 * posts it to a Handler. The Handler runs imageCallback on the thread that called loadDrawable. A
 * null return means the image will arrive later through the callback, so callers must update the
 * view there rather than from the return value.
 */
package com.mitano.gold.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/***********************************************************************
 * Purpose: 异步加载图片
 ***********************************************************************/
public class BlogAsyncImageLoader {
	// Written on pool threads and read on the calling thread, so the map is synchronized.
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	ThreadPoolManager manager = ThreadPoolManager.getInstance();

	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		// A key whose soft reference the collector has cleared falls through to a new download,
		// which replaces that entry.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// A Handler built without a Looper argument binds to the calling thread's Looper, so
		// loadDrawable must run on a thread that has one, normally the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageView, imageUrl);
			}
		};
		manager.addTask(new Runnable() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// If the fetch throws, drawable stays null; that null is cached and also handed to
				// the callback.
				Drawable drawable = null;
				try {
					drawable = BlogImageUtil.getRoundDrawableFromUrl(imageUrl, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}

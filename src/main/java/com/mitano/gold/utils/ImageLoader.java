/*
 * Loads grid images off the UI thread. DisplayImage first records the wanted address for the view,
 * then serves a cached bitmap at once, or else shows a placeholder and queues a download on the
 * shared pool. The downloaded bitmap is cached and posted back to the activity's UI thread.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.jalvarex.R;

/**
 * 网格图片的异步加载,下载过的图片留在内存里
 */
public class ImageLoader {
	/**
	 * Keyed by address. It is filled from pool threads and read on the UI thread, hence the
	 * synchronized wrapper.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** 每个 ImageView 最后要显示的网址;列表复用的 ImageView 只显示最后一次请求的图片 */
	private Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.news_ima);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Skips the result if the view was rebound to another address in the
						// meantime; the bitmap stays cached for later.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}

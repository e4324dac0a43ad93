/*
 * Holds no state or behavior; its constructor ignores the context.
 */
package com.mitano.gold.utils;

import android.content.Context;

/**
 * 列表适配器创建它,但不调用它的任何方法
 */
public class ImageDownloader {

	public ImageDownloader(Context context) {
	}
}

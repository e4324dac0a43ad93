/*
 * Puts one eagerly created instance in front of the Universal Image Loader singleton so that
 * callers never have to initialise the library themselves. Each public operation first checks
 * isInited and, if the library is not yet set up, configures it with GlobleData.context before
 * delegating to it. All display defaults and cache settings are set in one place, initImageLoader.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mitano.gold.config.GlobleData;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.jalvarex.R;

public class ImageEditor {

	public final static int QUALITY = 90;
	public final static int BIG_LENGTH = 800;
	public final static int SMALL_LENGTH = 100;

	private static ImageEditor editor = new ImageEditor();

	public static ImageEditor getInstance() {
		return editor;
	}

	public void displayImage(String uri, ImageView imageView) {
		// Initialisation happens lazily here, so GlobleData.context must already be set before the
		// first image request.
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(GlobleData.context);
		}
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public void loadImage(String uri, ImageLoadingListener listener) {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(GlobleData.context);
		}
		ImageLoader.getInstance().loadImage(uri, listener);
	}

	public DiscCacheAware getDiscCache() {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(GlobleData.context);
		}
		return ImageLoader.getInstance().getDiscCache();
	}

	public void stop() {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(GlobleData.context);
		}
		ImageLoader.getInstance().stop();
	}

	public void initImageLoader(Context context) {
		// The same placeholder drawable is shown while loading, for an empty URI and when loading
		// fails, and each image is cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_ima).showImageForEmptyUri(R.drawable.news_ima)
				.showImageOnFail(R.drawable.news_ima).cacheInMemory(true).cacheOnDisc(true).build();

		// Below-normal thread priority keeps decoding from competing with the UI. LIFO order
		// serves the most recently requested image first, which suits fast-scrolling lists. Only
		// one size of each image is kept in memory, and disk files are named by the MD5 of the
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).writeDebugLogs()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

}

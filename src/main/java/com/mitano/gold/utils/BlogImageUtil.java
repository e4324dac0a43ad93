/*
 * Downloads an image and returns it clipped to rounded corners of radius roundPx, drawn on a new
 * ARGB bitmap of the same size.
 */
package com.mitano.gold.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BlogImageUtil {

	/**
	 * 下载图片并切成圆角;图片无法解码时返回 null
	 */
	public static Drawable getRoundDrawableFromUrl(String url, int roundPx) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps image pixels only
		// where that mask is opaque, leaving the corners transparent, which relies on the
		// ARGB_8888 alpha channel.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return new BitmapDrawable(output);
	}
}

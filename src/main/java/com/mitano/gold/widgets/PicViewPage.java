/*
 * ViewPager whose rightward drag on the first page closes the activity given to setContext; every
 * other touch goes to the base class.
 */
package com.mitano.gold.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PicViewPage extends ViewPager {

	float x, y, dx, dy;
	boolean isCanClick = false;
	int size;
	public static boolean scrollOrention = false;
	public static boolean isCansCroll = false;
	Activity activity;

	public PicViewPage(Context context) {
		super(context);
	}

	public PicViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dx = event.getX();
			dy = event.getY();

			// 在第一页向右滑动时关闭页面
			if ((getCurrentItem() == 0) && (x - dx < 0)) {
				// With no activity set, the drag is still held back, so the first page cannot be
				// dragged right.
				if (activity != null) {
					activity.finish();
				}
				// Returning false keeps this move from the pager, so the page does not shift while
				// closing.
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 放开
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setChildSize(int size) {
		this.size = size;
	}

	public void setContext(Activity activity) {
		this.activity = activity;

	}

}

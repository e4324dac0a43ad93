/*
 * ViewPager that lets a drag pass to its parent only past either end. On the last page a leftward
 * drag, and on the first page a rightward drag, is refused and the parent may intercept; any other
 * move keeps the parent out. setSize gives the page count that marks the last page.
 */
package com.mitano.gold.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsItemViewPage extends ViewPager {

	float x, dx;
	int size;

	public NewsItemViewPage(Context context) {
		super(context);
	}

	public NewsItemViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dx = event.getX();
			if (getCurrentItem() == (size - 1)) {
				// x - dx is positive when the finger moved left, toward a page after the last.
				if (x - dx > 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
					return super.dispatchTouchEvent(event);
				}
			} else if (getCurrentItem() == 0) {
				if (x - dx < 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
					return super.dispatchTouchEvent(event);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public void setSize(int length) {
		size = length;
	}
}

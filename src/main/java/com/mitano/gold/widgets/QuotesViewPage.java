/*
 * ViewPager that keeps its parent from intercepting drags in all but one case: on page 2, a
 * leftward drag lets the parent take the gesture. Pages 0 and 1 and any rightward drag keep the
 * parent out, and every event still reaches the base class.
 */
package com.mitano.gold.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QuotesViewPage extends ViewPager {

	float downX, downY, moveX, moveY;
	boolean isCanClick = false;

	public QuotesViewPage(Context context) {
		super(context);
	}

	public QuotesViewPage(Context context, AttributeSet attrs) {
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
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			// 前两页不让父容器拦截滑动
			if (getCurrentItem() <= 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				// downX - moveX is positive when the finger moved left since the down event; from
				// page 3 on, such a drag still keeps the parent out.
				if (downX - moveX > 0) {
					System.out.println("------------");
					if (getCurrentItem() == 2) {
						System.out.println("===========");
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						System.out.println("-=-=-=-=-=-=-=");
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
					return super.dispatchTouchEvent(event);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}

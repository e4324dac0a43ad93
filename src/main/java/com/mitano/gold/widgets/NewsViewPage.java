/*
 * ViewPager that passes every touch to its base class. On each move it records, in two static
 * flags shared by all instances, the drag direction and whether the drag heads toward an end page,
 * for other code to read.
 */
package com.mitano.gold.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsViewPage extends ViewPager {

	float x, y, dx, dy;
	boolean isCanClick = false;
	int size;
	public static boolean scrollOrention = false;
	public static boolean isCansCroll = false;

	public NewsViewPage(Context context) {
		super(context);
	}

	public NewsViewPage(Context context, AttributeSet attrs) {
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

			//左滑0 右滑1 
			if (dx - x < 0) {
				// Measured from the down point, so a move with no net change counts as rightward.
				scrollOrention = false;
			} else {
				scrollOrention = true;
			}

			if (getCurrentItem() == 1) {
				if (dx - x < 0) {
					// 可以滑动到最后一个
					isCansCroll = true;
				} else {
					isCansCroll = false;
				}
			}

			// Tested after page 1, so with setChildSize(3) page 1 matches both checks and this one
			// sets the flag.
			if (getCurrentItem() == (size - 2)) {
				if (dx - x > 0) {
					isCansCroll = true;
				} else {
					isCansCroll = false;
				}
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
}

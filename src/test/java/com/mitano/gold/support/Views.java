package com.mitano.gold.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows. */
public final class Views {

	private Views() {
	}

	/** The texts of the TextViews directly in a group. */
	public static List<String> texts(ViewGroup group) {
		// Direct children only; TextViews nested deeper are not read.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				texts.add(((TextView) child).getText().toString());
			}
		}
		return texts;
	}

	/** The drawable resource the view's background was made from. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The rows of a list's adapter, its header and footer rows left out. */
	public static int rows(ListView list) {
		// No list or no adapter counts as no rows, so this can be polled before loading.
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drawn across the view, from (x0, y0) to (x1, y1) in five moves, then lifted. */
	public static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			// Linear steps: from (0, 0) to (0, 500) the moves land at y 100, 200, ..., 500, each
			// 100 ms apart.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		// Lifted 100 ms after the last move, at the end point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The first list below the view that holds rows of its adapter, or null. */
	public static ListView filledList(View view) {
		// A list counts only with rows beyond its header and footer, so an empty list with a pull
		// header is skipped.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			if (list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				return list;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first in child order; the first match wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = filledList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * A GridView whose measured height covers all of its rows, so it can sit inside a scrolling
 * parent.
 */
package com.mitano.gold.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView,量出全部行的高度,自己不滚动
 */
public class PicGridView extends GridView {

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size clear of the spec's two mode bits; AT_MOST with so
		// large a bound lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

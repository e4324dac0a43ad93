package com.mitano.gold.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps them into rows. The cell height comes from the first
 * child that measured larger than zero.
 */
public class FixGridLayout extends ViewGroup {
	private static final int VIEW_MARGIN = 10;
	int screenWidth = 0;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_row = 1;
	}

	int _row;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int tallestChildHeight = 0;
		int widestChildWidth = 0;
		int count = this.getChildCount();
		for (int index = 0; index < count; index++) {
			final View child = this.getChildAt(index);
			// Children are measured unconstrained, so they report their natural size.
			child.measure(0, 0);
			// 只取第一个有尺寸的子控件作为单元格大小
			if (!(widestChildWidth > 0 || tallestChildHeight > 0)) {
				tallestChildHeight = child.getMeasuredHeight();
				widestChildWidth = child.getMeasuredWidth();
			}
		}
		// Before the first layout the width is 0, so row counting is skipped and the default
		// measurement is used.
		if (getWidth() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int totalWidth = 0;
			int row = 1;
			int childeWidth = 0;
			int length = this.getChildCount();
			boolean rightDistrance = false;
			// The index advances only when a child fits. When a row overflows, the same child is
			// counted again on the new row. Each child is charged its width plus the margin, and
			// screenWidth comes from setWidth.
			for (int i = 0; (i != length) && (length > 0) && (i >= 0);) {
				View childView = this.getChildAt(i);
				childeWidth = childView.getMeasuredWidth();
				totalWidth += (childeWidth + VIEW_MARGIN);
				// A child as wide as screenWidth or wider (every child while screenWidth is 0)
				// takes a row of its own rather than waiting for one it fits in.
				if (totalWidth >= screenWidth && totalWidth > childeWidth + VIEW_MARGIN) {
					_row++;
					row++; // 行数+1
					totalWidth = 0; // 总长度从新赋值0
					rightDistrance = true;
				} else {
					i++;
					if (!rightDistrance) {
						_row = 1;
					}
				}
			}
			if (row != 0) {
				setMeasuredDimension(
						widthMeasureSpec,
						resolveSize((tallestChildHeight + VIEW_MARGIN) * row,
								heightMeasureSpec)+6);// 高上浮6
			} else {
				setMeasuredDimension(widthMeasureSpec,
						resolveSize(50, heightMeasureSpec));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int len = this.getChildCount();
		// l, t, r and b are in the parent's coordinates; children are placed in this view's own.
		int offX = 0;
		int offY = 0;
		int row = 0;
		for (int i = 0; i < len; i++) {
			final View childView = this.getChildAt(i);
			final int childWidth = childView.getMeasuredWidth();
			final int childHeight = childView.getMeasuredHeight();
			// offX advances by the width plus the margin, so right is this child's right edge.
			// offY is recomputed from the row index rather than added up.
			int right = offX += childWidth + VIEW_MARGIN;
			int bottom = offY = (childHeight + VIEW_MARGIN) * row + VIEW_MARGIN
					+ childHeight;

			// On overflow the child starts a new row at the left edge, and the row index then
			// stays raised for the children after it.
			if (right > r - l) {
				int _right = offX = childWidth + VIEW_MARGIN;
				int _bottom = offY = (childHeight + VIEW_MARGIN) * ++row
						+ VIEW_MARGIN + childHeight;

				childView.layout(_right - childWidth, _bottom - childHeight,
						_right, _bottom);
			} else {
				childView.layout(right - childWidth, bottom - childHeight,
						right, bottom);
			}
		}
	}

	public void setWidth(int width) {
		this.screenWidth = width;

	}

}

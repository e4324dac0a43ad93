/*
 * Gallery that moves exactly one item per fling by turning the fling into a left or right d-pad
 * key press. It keeps its own index cPos and redraws a row of dot images and a caption to match.
 * setLayout must supply the dots, caption view and texts before the first fling, since onFling
 * reads them.
 */
package com.mitano.gold.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.jalvarex.R;

public class NewsItemGallery extends Gallery {

	float x, dx;
	int cPos;
	String[] dotStrs;
	TextView dotText;
	List<ImageView> dotImgs;
	LinearLayout dotLayout, galleryLayout;

	public NewsItemGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the finger moved right, which steps back to the previous item.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			// cPos is tracked here, apart from the gallery's own selection, and stays within its
			// items as the gallery does: a fling past either end leaves both where they are.
			if (cPos > 0)
				cPos--;
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			if (cPos < getCount() - 1)
				cPos++;
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		System.out.println("---cp: " + cPos);
		setDotImgAndTextTitle(cPos);
		// 模拟方向键，每次只移动一项
		onKeyDown(keyCode, null);
		// super.onFling is never called, so the gallery's own fling scroll does not run and only
		// the key press moves it.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	private void setDotImgAndTextTitle(int position) {
		// With position 2 of 4 dots, dot 2 gets the filled icon and sets the caption from
		// dotStrs[2], while dots 0, 1 and 3 get the other icon.
		for (int i = 0; i < dotImgs.size(); i++) {
			if (i == position) {
				dotImgs.get(position).setBackgroundResource(
						R.drawable.item_left_icon); // 点点
				dotText.setText(dotStrs[position]); // 文字
			} else {
				dotImgs.get(i).setBackgroundResource(
						R.drawable.item_left_icon_1);
			}
		}
	}

	public void setLayout(TextView dotText, List<ImageView> dotImgs,
			String[] dotStrs, LinearLayout dotLayout,
			LinearLayout galleryLayout) {
		this.dotStrs = dotStrs;
		this.dotText = dotText;
		this.dotImgs = dotImgs;
		this.dotLayout = dotLayout;
		this.galleryLayout = galleryLayout;

	}
}

/*
 * Keeps the current bottom-navigation button drawn pressed. initButtonState attaches a pre-draw
 * listener to one button, and buttonStateChange marks the chosen button selected and pressed and
 * retargets that listener to it.
 */
package com.mitano.gold.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

/**
 * 底部导航按钮:当前页的按钮保持按下状态
 */
public class UIUtils {

	public static ViewTreeObserver.OnPreDrawListener initButtonState(View button) {
		PressedKeeper keeper = new PressedKeeper();
		keeper.button = button;
		button.getViewTreeObserver().addOnPreDrawListener(keeper);
		return keeper;
	}

	public static void buttonStateChange(List<View> buttons, View selected, ViewTreeObserver.OnPreDrawListener listener) {
		for (View button : buttons) {
			button.setSelected(button == selected);
			// The listener passed in must be the one initButtonState returned, or the cast fails.
			button.setPressed(button == selected);
		}
		((PressedKeeper) listener).button = selected;
	}

	/** 每次绘制前把当前按钮重新置为按下(点击抬起时系统会清除按下状态) */
	static class PressedKeeper implements ViewTreeObserver.OnPreDrawListener {
		View button;

		public boolean onPreDraw() {
			button.setPressed(true);
			return true;
		}
	}
}

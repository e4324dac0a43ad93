/*
 * A two-state switch drawn as a stretched background bitmap with a white square knob on top. A
 * touch that moves sideways by no more than half the view's height counts as a click and flips the
 * state. A longer move becomes a drag: the knob follows the finger, and the release position picks
 * the state. Both paths end in changeChoose, which tells the listener only on a real change, while
 * setNowChoose changes the state without telling it.
 */
package com.mitano.gold.widgets;

import net.jalvarex.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮:点一下切换,也可拖动滑块;只有用户操作才通知OnChangedListener
 */
public class MyToggle extends View {
	private Bitmap onBg;
	private Bitmap offBg;
	private boolean nowChoose = false; // 当前状态
	private boolean onSlip = false; // 是否正在拖动
	private float downX;
	private float nowX; // 拖动时滑块的中心
	private OnChangedListener listener;
	private Paint paint = new Paint();

	public MyToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		onBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_normal1);
		offBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_normal1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the on bitmap's own size unless the parent's spec limits it; the off bitmap's
		// size is not consulted.
		setMeasuredDimension(resolveSize(onBg.getWidth(), widthMeasureSpec),
				resolveSize(onBg.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// During a drag the background follows the knob's centre rather than the state: with w =
		// 100 it shows on once nowX reaches 50.
		boolean on = onSlip ? nowX >= w / 2 : nowChoose;
		canvas.drawBitmap(on ? onBg : offBg, null, new Rect(0, 0, w, h), null);
		// 滑块
		float x = onSlip ? nowX - h / 2 : (nowChoose ? w - h : 0);
		// Centres a square knob of side h on the finger and clamps it to the track: with w = 100,
		// h = 40 and nowX = 90, x = 70 becomes 60.
		x = Math.max(0, Math.min(x, w - h));
		paint.setColor(Color.WHITE);
		canvas.drawRect(x + 2, 2, x + h - 2, h - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// Sideways travel beyond half the height turns the touch into a drag; with h = 40 that
			// means more than 20 px.
			if (Math.abs(nowX - downX) > getHeight() / 2) {
				onSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			nowX = event.getX();
			if (onSlip) {
				onSlip = false;
				changeChoose(nowX >= getWidth() / 2);
			} else {
				// A touch that never became a drag toggles through performClick, so click
				// listeners and accessibility see it as well.
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the drag and leaves the state unchanged.
			onSlip = false;
			break;
		}
		invalidate();
		// Returning true for every action keeps MOVE and UP events coming after the DOWN.
		return true;
	}

	@Override
	public boolean performClick() {
		changeChoose(!nowChoose);
		return super.performClick();
	}

	private void changeChoose(boolean choose) {
		if (choose != nowChoose) {
			nowChoose = choose;
			if (listener != null) {
				listener.OnChanged(nowChoose);
			}
		}
		invalidate();
	}

	/**
	 * 由代码设置状态,不通知监听
	 */
	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}

	/**
	 * nowX only affects the picture while a drag is in progress.
	 */
	public void setNowX(int nowX) {
		this.nowX = nowX;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}

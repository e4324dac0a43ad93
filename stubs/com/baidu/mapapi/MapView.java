// Stand-in for the Baidu map SDK's com.baidu.mapapi.MapView (the SDK cannot be had): a plain ViewGroup that
// draws its overlays on a flat projection around the centre, passes taps to them and places child views at points.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/**
	 * The zoom level is fixed at 12 here, unlike the SDK's MapView, where it follows the user's
	 * zooming.
	 */
	private final int zoomLevel = 12;
	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The stand-in does not animate zooming; overlays are always drawn. */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** Pixels per microdegree: a 256-pixel world doubled per zoom level. */
	private double scale() {
		return (256 << zoomLevel) / 360.0 / 1E6;
	}

	Point toPixels(GeoPoint p) {
		return new Point(getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) * scale()),
				getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) * scale()));
	}

	GeoPoint fromPixels(int x, int y) {
		return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale()),
				center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point pt = lp.point == null ? new Point(0, 0) : toPixels(lp.point);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? pt.x - w / 2 : pt.x;
			int y = (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? pt.y - h : pt.y;
			child.layout(x, y, x + w, y + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		GeoPoint point;
		int alignment;

		/** Places the view at point (top left corner when null), aligned by the Gravity bits in alignment. */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

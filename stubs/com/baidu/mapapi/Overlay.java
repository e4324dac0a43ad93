// Stand-in for the Baidu map SDK's com.baidu.mapapi.Overlay (the SDK cannot be had): something drawn on a MapView.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at point p; true when this overlay used it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}

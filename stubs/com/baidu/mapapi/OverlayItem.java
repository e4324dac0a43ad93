// Stand-in for the Baidu map SDK's com.baidu.mapapi.OverlayItem (the SDK cannot be had): one marker's point and texts.
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}

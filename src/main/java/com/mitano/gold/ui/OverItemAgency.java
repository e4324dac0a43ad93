/*
 * Map overlay built around one agency marker at the given coordinates, titled and described from
 * the model. Tapping it shows the shared popup through OverItemsAgency.showPop, using the popup
 * and map view held in AgencyMapActivity.
 */
package com.mitano.gold.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.mitano.gold.model.NearAgencyModel;

/**
 * 单个经销商在地图上的标注;点击标注弹出名称和地址
 */
public class OverItemAgency extends ItemizedOverlay<OverlayItem> {
	private OverlayItem item;
	private int count;

	public OverItemAgency(Drawable marker, Context context, int count, double lat, double lon, NearAgencyModel model) {
		super(marker);
		this.count = count;
		// Degrees are scaled to integer millionths, truncating toward zero: 31.5 becomes 31500000.
		item = new OverlayItem(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), model.list_3, model.list_6);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	protected boolean onTap(int i) {
		return OverItemsAgency.showPop(getItem(i), AgencyMapActivity.mPopView, AgencyMapActivity.mMapView);
	}
}

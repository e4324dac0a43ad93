/*
 * Builds one map marker per agency from the first count models, titled and described from each
 * model, and skips any whose coordinates fail to parse. Tapping a marker fills and positions the
 * popup view held in AgencysMapActivity. showPop is shared with the single-agency overlay.
 */
package com.mitano.gold.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.mitano.gold.model.NearAgencyModel;

import java.util.ArrayList;
import java.util.List;

import net.jalvarex.R;

/**
 * 附近经销商在地图上的标注,每个经销商一个(list_9 纬度, list_8 经度);点击标注弹出名称和地址
 */
public class OverItemsAgency extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	public OverItemsAgency(Drawable marker, Context context, int count, double lat, double lon, List<NearAgencyModel> models) {
		super(marker);
		// count must not exceed models.size(). Markers after a skipped model shift down, so marker
		// indexes need not match model indexes.
		for (int i = 0; i < count; i++) {
			NearAgencyModel model = models.get(i);
			try {
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(model.list_9) * 1E6),
						(int) (Double.parseDouble(model.list_8) * 1E6));
				items.add(new OverlayItem(point, model.list_3, model.list_6));
			} catch (NumberFormatException e) {
				// 没有位置的经销商不标注
				e.printStackTrace();
			}
		}
		// populate() runs after the list is complete, so the overlay picks up every marker through
		// size() and createItem().
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int i) {
		return showPop(getItem(i), AgencysMapActivity.mPopView, AgencysMapActivity.mMapView);
	}

	/** 在标注上方弹出经销商的名称和地址 */
	static boolean showPop(OverlayItem item, View popView, MapView mapView) {
		((TextView) popView.findViewById(R.id.popId)).setText(item.getTitle() + "\n" + item.getSnippet());
		// BOTTOM_CENTER anchors the popup's bottom edge centre at the marker's point. Returning
		// true marks the tap as handled.
		mapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.VISIBLE);
		return true;
	}
}

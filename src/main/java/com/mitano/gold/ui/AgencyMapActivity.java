/*
 * Shows a single agency on a map and lets the user phone it. initWidgets reads a NearAgencyModel
 * parcelable from the launching intent, applies the stored skin, puts the model's text under the
 * map and keeps its phone string. initmapData then centres the map on the model's coordinates and
 * adds one marker overlay plus a hidden popup view. The application-wide map manager is started in
 * onResume and stopped in onPause, and the content observer registered in onCreate is removed in
 * onDestroy.
 */
package com.mitano.gold.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.NearAgencyModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mobclick.android.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.jalvarex.R;

public class AgencyMapActivity extends MapActivity implements View.OnClickListener {
	/**
	 * Static, so the popup and map view are held at class level and shared by every instance; each
	 * run of initmapData replaces them.
	 */
	static View mPopView = null;
	static MapView mMapView = null;
	static int screenWidth, screenHeigth;
	/**
	 * Zoom level recorded at the end of initmapData; it stays 0 when map setup returns early.
	 */
	int iZoom = 0;
	OverItemAgency overitem = null;
	private RelativeLayout banner;
	private ImageView backImg;
	private Button btnTab;
	/**
	 * Raw phone string from the model's list_4 field, which may hold several numbers joined by a
	 * separator that telAgency splits on.
	 */
	private String tel;
	private SurfaceDatabaseObserver observer;
	NearAgencyModel model = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_map);
		initWidgets();
		setResolverListener();
	}

	private void initWidgets() {
		backImg = (ImageView) findViewById(R.id.backImgNesId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);

		btnTab = (Button) findViewById(R.id.mapBtnId);
		btnTab.setVisibility(View.VISIBLE);
		btnTab.setOnClickListener(this);
		btnTab.setText("列表");
		btnTab.setBackgroundResource(R.drawable.tab_map_btn_selector);

		banner = (RelativeLayout) findViewById(R.id.includeRstoreTopId);
		findViewById(R.id.title0Id).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.titleRestored);
		title.setText("供应商地图");
		
		/**底部文本*/
		TextView btmView = (TextView) findViewById(R.id.mapTextId);
		/**电话按钮*/
		findViewById(R.id.telLayId).setOnClickListener(this);
		findViewById(R.id.telBtnId).setOnClickListener(this);
		// The skin is applied only after backImg and banner are looked up above, because both skin
		// setters write to them.
		setNewsSkinType();
		Intent comingInt = getIntent();
		if(comingInt != null) {
			//取得屏幕的宽度和高度
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeigth = display.getHeight();
			// Null when the intent carries no extra under this key, which leads to the error toast
			// below.
			model = comingInt.getParcelableExtra("NearAgencyModel");
			if (model != null) {
				btmView.setText(model.list_6);
				tel = model.list_4;
			}
		}
		// Without a model the map is never set up: only a toast is shown, and the screen stays
		// open with an empty bottom text and no phone number.
		if(model == null) {
			CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			return;
		}
		initmapData(model);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		GlobleData app = (GlobleData) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		GlobleData app = (GlobleData) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
	}

	private void initmapData(NearAgencyModel model) {
		double lat=0.0;
		double lon=0.0;
		try {
			 // list_9 becomes the first (latitude) coordinate and list_8 the second; a null or
			 // non-numeric value ends setup here with a toast, so no map centre, marker or popup
			 // is set.
			 lat = Double.parseDouble(model.list_9);
			 lon = Double.parseDouble(model.list_8);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
			CommonUtil.showToast(getApplicationContext(), "获取不到位置信息,请重试");
			return;
		}
		/**地图*/
		GlobleData app = (GlobleData) getApplication();
		// The map manager lives on the application object and is created and initialised with the
		// app key only on first use; later map screens reuse it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GlobleData.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmapViewId);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		// GeoPoint takes integer microdegrees: a latitude of 30.5 gives 30500000, and the cast
		// drops any digits beyond six decimals.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		mMapView.getController().setCenter(point);

		Drawable marker = getResources().getDrawable(R.drawable.icon_target);
		// Bounds are set to the drawable's own size so the marker has a drawing area before the
		// overlay uses it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());
		// The overlay is built from the same marker, the coordinates just parsed and the model,
		// with a count of 1 for the single agency.
		overitem = new OverItemAgency(marker, this, 1,lat,lon,model);
		mMapView.getOverlays().add(overitem);
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// It wraps its content in both directions, with no geo point attached. The popup starts
		// hidden, so the overlay is what decides when it shows and where.
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT));
		mPopView.setVisibility(View.GONE);

		iZoom = mMapView.getZoomLevel();
	}
	
	/**
	 * 皮肤类型改变
	 */
	public void setNewsSkinType() {
		// Reads the stored skin value: 0 selects the yellow controls, 1 the red ones, and any
		// other value leaves the layout's default images.
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar surface = listener.findSurfaceVar();
		int configration = surface.surfaceVar;
		switch (configration) {
		case 0:
			setControlsYell();
			break;
		case 1:
			setControlsRed();
			break;

		default:
			break;
		}
	}
	/**设置黄色皮肤*/
	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}
	/**设置红色皮肤*/
	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}
	
	private void setResolverListener()
	{
		// The Handler is created on the main thread during onCreate, so the observer's change
		// callbacks are delivered there.
		observer = new SurfaceDatabaseObserver(36,this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		// Passing true also reports changes to any URI below surface_table; the registration holds
		// until onDestroy removes it.
		resolver.registerContentObserver(uri, true, observer);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	public void onClick(View v) {
		// Both the phone row and the phone button start dialling; the back image and the list
		// button both simply close this screen.
		switch (v.getId()) {
		/**电话*/
		case R.id.telLayId:
		case R.id.telBtnId:
			telAgency();
			
			break;
         /**返回*/
		case R.id.backImgNesId:
			finish();
			break;
		/**地图,列表*/
		case R.id.mapBtnId:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**打电话*/
	private void telAgency() {
		if (!CommonUtil.invalidateSimState(getApplicationContext())) {
			return;
		}
		if (tel != null && !"".equals(tel)) {
			// Separators are tried in this order and only the first one found is used: for "111,
			// 222" the comma wins, giving "111" and " 222" with its space kept, since the space
			// rule is never reached.
			if (tel.contains("、")) {
				String[] temp = tel.split("、");
				showMulTelDialog(temp);
			} else if (tel.contains("，")) {
				String[] temp = tel.split("，");
				showMulTelDialog(temp);
			} else if (tel.contains(",")) {
				String[] temp = tel.split(",");
				showMulTelDialog(temp);
			} else if (tel.contains(" ")) {
				String[] temp = tel.split(" ");
				showMulTelDialog(temp);
			} else {
				String[] temp = { tel };
				showMulTelDialog(temp);
			}
		} else {
			CommonUtil.showToast(getApplicationContext(), R.string.errornum);
		}
	}
	/***
	 * 多个电话弹窗
	 */
	private void showMulTelDialog(String[] items) {
		final List<String> telPhones = new LinkedList<String>();
		// Empty pieces from split are dropped, so "111、、222" yields just "111" and "222".
		for (int i = 0; i < items.length; i++) {
			String phone = items[i];
			if (!"".equals(phone) && phone != null) {
				telPhones.add(phone);
			}
		}
		Context wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);

		// The builder's show() opens an empty dialog whose content is then replaced by the
		// at_dialog layout at the fixed dimension width.
		final Dialog dialog = new AlertDialog.Builder(wrapper).show();
		PhotoAdapter adapter = new PhotoAdapter(AgencyMapActivity.this, telPhones);
		LayoutInflater inflater = LayoutInflater.from(AgencyMapActivity.this);
		View contentView = inflater.inflate(R.layout.at_dialog, null);
		TextView title = (TextView) contentView.findViewById(R.id.ATtitleTextId);

		title.setText("提示");
		ListView view = (ListView) contentView.findViewById(R.id.atListViewId);
		view.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.alertdialogwidth),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, params);
		dialog.show();
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is read back from the adapter as a String and dialled through
				// CommonUtil.callPhone once the dialog is dismissed.
				dialog.dismiss();
				Adapter adapter = parent.getAdapter();
				String tel = (String) adapter.getItem(position);
				CommonUtil.callPhone(getApplicationContext(), tel);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer from the same application-context resolver it was registered on in
		// setResolverListener.
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}
}

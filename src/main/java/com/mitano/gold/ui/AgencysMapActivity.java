/*
 * Shows every agency from a list on one map, without dialling. initWidgets reads the list stored
 * under "tNearAgencys", applies the skin, and either closes the screen a second later when the
 * list is empty or hands the list to initmapData. initmapData centres the map on one entry, writes
 * the entry count under the map, adds one overlay for the whole list and one hidden popup per
 * entry. Tapping the phone controls only shows a notice dialog, while map manager start and stop
 * and observer registration follow the activity lifecycle.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.jalvarex.R;

public class AgencysMapActivity extends MapActivity implements View.OnClickListener {
	/**
	 * Static, so these views are held at class level and shared across instances; initmapData
	 * overwrites them on each setup.
	 */
	static View mPopView = null;
	static MapView mMapView = null;
	static int screenWidth, screenHeigth;
	int iZoom = 0;
	OverItemsAgency overitem = null;
	private RelativeLayout banner;
	private ImageView backImg;
	private Button btnTab;
	private SurfaceDatabaseObserver observer;
	List<NearAgencyModel> models = null;
	/**
	 * Static bottom text view, reassigned on each creation and written with the agency count in
	 * initmapData.
	 */
	static TextView btmView;
	public static String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_map);
		initWidgets();
		setResolverListener();
	}

	private void initWidgets() {
		// Starts as an empty list, but the intent's list replaces it and may be null, which the
		// check below covers.
		models = new ArrayList<NearAgencyModel>();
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
		btmView = (TextView) findViewById(R.id.mapTextId);
		/**电话按钮*/
		findViewById(R.id.telLayId).setOnClickListener(this);
		findViewById(R.id.telBtnId).setOnClickListener(this);
		setNewsSkinType();
		Intent comingInt = getIntent();
		if(comingInt != null) {
			//取得屏幕的宽度和高度
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeigth = display.getHeight();
			models = comingInt.getParcelableArrayListExtra("tNearAgencys");
		}
		// A null or empty list shows a toast and closes the screen 1000 ms later through a
		// main-thread Handler; returning here skips all map setup.
		if(models == null || models.size() == 0) {
			CommonUtil.showToast(getApplicationContext(), "您附近暂无经销商");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			
			}, 1000);
			return;
		}
		
		initmapData(models);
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

	private void initmapData(List<NearAgencyModel> models) {
		double lat=0.0;
		double lon=0.0;
		try {
			// The centre comes from the second entry when there are two or more and from the first
			// when there is exactly one: with three agencies, models.get(1) supplies the
			// coordinates.
			if(models.size()>1)
			{
				lat = Double.parseDouble(models.get(1).list_9);
				lon = Double.parseDouble(models.get(1).list_8);
			}
			else
			{
				lat = Double.parseDouble(models.get(0).list_9);
				lon = Double.parseDouble(models.get(0).list_8);
			}
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
			CommonUtil.showToast(getApplicationContext(), "获取不到位置信息,请重试");
			return;
		}
		// For three agencies this reads "总共有 3 供应商".
		btmView.setText("总共有 " + models.size() + " 供应商");
		/**地图*/
		GlobleData app = (GlobleData) getApplication();
		// Created and initialised with the app key only when the application holds no map manager
		// yet; otherwise the shared one is reused.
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
		// Converted to integer microdegrees, so 30.5 becomes 30500000.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		mMapView.getController().setCenter(point);

		Drawable marker = getResources().getDrawable(R.drawable.icon_target);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());
		// One overlay covers all agencies: it receives the marker, the entry count, the centre
		// coordinates and the full list.
		overitem = new OverItemsAgency(marker, this, models.size(),lat,lon,models);
		mMapView.getOverlays().add(overitem);
		
		// One hidden popup is added per entry, for example three views for three agencies;
		// mPopView keeps only the last one added.
		for (int i = 0; i < models.size(); i++) {
			mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
			mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT));
			mPopView.setVisibility(View.GONE);
		}
		iZoom = mMapView.getZoomLevel();
	}
	
	/**
	 * 皮肤类型改变
	 */
	public void setNewsSkinType() {
		// 0 selects the yellow skin and 1 the red one, while other stored values keep the layout's
		// own images. initWidgets calls this only after backImg and banner are assigned, since
		// both setters use them.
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
		// The Handler is made on the main thread in onCreate, so observer callbacks run there.
		observer = new SurfaceDatabaseObserver(36,this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		// true means changes to URIs below surface_table are reported too; onDestroy unregisters
		// it.
		resolver.registerContentObserver(uri, true, observer);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	public void onClick(View v) {
		// Back and the list button both just finish, returning to whatever screen launched this
		// one.
		switch (v.getId()) {
		/**电话*/
		case R.id.telLayId:
		case R.id.telBtnId:
			// Phone taps open a notice that the agency cannot be called, instead of dialling.
			showDialog();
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
	/***
	 * 不能拨打经销商电话
	 */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(AgencysMapActivity.this);
		View contentView = inflater.inflate(R.layout.def_1_alertdialog, null);
		// show() opens an empty dialog first; its content is swapped for the def_1_alertdialog
		// layout at the fixed dimension width below.
		final Dialog dialog = new AlertDialog.Builder(AgencysMapActivity.this)
				.show();
		
		// 使设置好的布局替换Dialog的原布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.alertdialogwidth),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//  加载动画
        Animation mBigAnimation= AnimationUtils.loadAnimation(AgencysMapActivity.this,
                        R.anim.scalebig);
		// The scale animation is set on the content view before that view goes into the dialog.
		contentView.startAnimation(mBigAnimation);
		
		dialog.setContentView(contentView,params);
		dialog.show();
		TextView msgTextView = (TextView) contentView.findViewById(R.id.notifMsgTextId);
		msgTextView.setText("不能拨打经销商电话!");
		Button okBtn = (Button) contentView.findViewById(R.id.okBtnId);
		// The OK button cancels this dialog through CancelClicke.
		okBtn.setOnClickListener(new CancelClicke(dialog));
	}
	
	/**打电话*/
	private void telAgency() {
		if (!CommonUtil.invalidateSimState(getApplicationContext())) {
			return;
		}
		if (tel != null && !"".equals(tel)) {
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
		for (int i = 0; i < items.length; i++) {
			String phone = items[i];
			if (!"".equals(phone) && phone != null) {
				telPhones.add(phone);
			}
		}
		Context wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		
		final Dialog dialog = new AlertDialog.Builder(wrapper).show();
		photosAdapter adapter = new photosAdapter(AgencysMapActivity.this, telPhones);
		LayoutInflater inflater = LayoutInflater.from(AgencysMapActivity.this);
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
		// Unregisters from the same application-context resolver used in setResolverListener,
		// pairing with the registration in onCreate.
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}
	
	/**
	 * Click handler tied to one dialog: it cancels that dialog only when the clicked view has the
	 * okBtnId id and ignores any other view.
	 */
	class CancelClicke implements View.OnClickListener{
        
		String channelId;
		Dialog dialog;
		public CancelClicke(Dialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.okBtnId:
				dialog.cancel();
				break;
			default:
				break;
			}
		}
    }
	
}

/*
 * Shows a list of year or series labels handed over by the launching intent, and opens the picture
 * grid for the label that is tapped. onCreate reads the title, the item type and the labels from
 * the intent, fills a PictureAdapter with the labels, registers a content observer on the surface
 * table and applies the skin chosen by the stored surface setting. A tap passes the label, the
 * type and the title on to PicYearOrSeriesShowImgsActivity. A failure there is posted to handler,
 * which turns it into a toast. The observer registered in onCreate is unregistered in onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.PictureAdapter;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.widgets.PulldownListView;
import com.mobclick.android.MobclickAgent;

import net.jalvarex.R;

public class PicYearItemActivity extends Activity implements View.OnClickListener,PulldownListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	PulldownListView listView;
	int itemType;
	String contentTitle;
	SurfaceDatabaseObserver observer;
	ImageView backImg;
	RelativeLayout banner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_year_or_series);
		banner = (RelativeLayout)findViewById(R.id.picOrSeriesBanner2Id);
		backImg = (ImageView)findViewById(R.id.backImgPicId);
		backImg.setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.titlePicItemId);
		Intent comingIn = getIntent();
		if(comingIn == null){
			CommonUtil.showToast(getApplicationContext(), R.string.Exception);
		}else{
			findViewById(R.id.picOrSeriesBanner1Id).setVisibility(View.GONE);
			banner.setVisibility(View.VISIBLE);
			contentTitle = comingIn.getStringExtra("content");
			// Titles of 10 or more characters are cut to their first 10 characters plus "..."; a
			// 12-character title shows only its first 10.
			if(contentTitle.length() >= 10){
				title.setText("        "+contentTitle.substring(0, 10)+"...");
			}else{
				title.setText(contentTitle);
			}
			
			// A missing type gives -1, which onItemClick sends to its default branch and shows the
			// generic exception toast.
			itemType = comingIn.getIntExtra("itemtype", -1);
			String[] items = comingIn.getStringArrayExtra("yearOrSeriesItem");
			listView = (PulldownListView)findViewById(R.id.defListViewId);
			listView.setXListViewListener(this);
			// Loading more is off and the footer is removed below, so the list holds only the
			// labels from the intent and a pull-to-refresh only updates the refresh date.
			listView.setPullLoadEnable(false);
			listView.setOnItemClickListener(this);
			PictureAdapter adapter = new PictureAdapter(getApplicationContext());
			listView.setAdapter(adapter);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			listView.removeFoot();//去除加载更多
			setResolverListener();
			setNewsSkinType();
		}
	}
	
	/**
	 * A stored value of 0 selects the yellow controls and 1 the red ones; any other value leaves
	 * the layout's own drawables.
	 */
	public void setNewsSkinType(){
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar surface = listener.findSurfaceVar();
		int configration = surface.surfaceVar;
		switch(configration){
			case 0:
				setControlsYell();
				break;
			case 1:
				//设置页面布局背景
				setControlsRed();
				break;
		}
	}
	
	private void setControlsYell(){
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}
	
	private void setControlsRed(){
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}
	
	//注册一个监听
	private void setResolverListener(){
		// The observer is given code 23 and this activity; passing true also delivers changes to
		// URIs below surface_table.
		observer = new SurfaceDatabaseObserver(23, PicYearItemActivity.this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter holds the String labels from the intent, so the tapped item is the label
		// itself.
		String content = (String)parent.getAdapter().getItem(position);
		try{
			switch(itemType){
				
				case 23://按年份
					Intent in = new Intent();
					in.setClass(getApplicationContext(), PicYearOrSeriesShowImgsActivity.class);
					in.putExtra("content", content);
					in.putExtra("type", 23);
					in.putExtra("contentTitle", contentTitle);
					// The flag is needed because the activity is started from the application
					// context, not from this activity.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(in);
					break;
					
				case 24://按系列
					Intent sin = new Intent();
					sin.setClass(getApplicationContext(), PicYearOrSeriesShowImgsActivity.class);
					sin.putExtra("content", content);
					sin.putExtra("contentTitle", contentTitle);
					sin.putExtra("type", 24);
					sin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(sin);
					break;
				default:
					CommonUtil.showToast(PicYearItemActivity.this, R.string.Exception);
					break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception while starting the grid screen becomes message 16, which refreshHand
			// shows as the generic exception toast.
			handler.sendEmptyMessage(16);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// No data is reloaded: the header is stopped and only its refresh date is set.
		listView.stopRefresh();
		onLoad2Data(listView);
	}

	@Override
	public void onLoadMore() {
	}
	
	private void onLoad2Data(PulldownListView listView){
		GoldUtils.setRefrshDate(listView);
	}
	
	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	refreshHand(msg);
        }
    };
    
    /**
     * Codes 14 to 17 each map to a toast and other codes are ignored; this class itself only sends
     * 16.
     */
    protected void refreshHand(Message msg) {
		switch(msg.what){
		
		case 16://监听是否发生异常
			CommonUtil.showToast(PicYearItemActivity.this, R.string.Exception);
			break;
		case 15://IO异常
			CommonUtil.showToast(PicYearItemActivity.this, R.string.ioException);
			break;
		case 17://JSON解析异常
			CommonUtil.showToast(PicYearItemActivity.this, R.string.jsonError);
			break;
		case 14://url异常
			CommonUtil.showToast(PicYearItemActivity.this, R.string.urlError);
			break;
		}
	}
    
	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any click closes the screen.
		finish();
	}
}

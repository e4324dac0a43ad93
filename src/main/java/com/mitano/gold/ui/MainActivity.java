/*
 * Hosts five tab pages in one window: each tab starts a child activity through the
 * LocalActivityManager and puts its decor view into a LinearLayout. On the first run it seeds the
 * surface row in the database, then skins the five buttons from that row, opens the news page and
 * registers a surface-table observer. It also starts location updates that store latitude and
 * longitude in GlobleData. A tab click closes the shared popup, marks the chosen button through
 * UIUtils and swaps in the page. onResume finishes a queued activity, and onDestroy undoes the
 * observer and location registrations.
 */
package com.mitano.gold.ui;

import android.app.ActivityGroup;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mapapi.LocationListener;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import net.jalvarex.R;

public class MainActivity extends ActivityGroup implements View.OnClickListener{  	
    
    int configration;       
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;   
    private List<View> mViewList; 
    private LinearLayout layout;
    private SurfaceDatabaseObserver observer;
    private LocationListener mLocationListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.main); 
        // initparameter must run before initWidgets: setMainSkinType reads the surface row, which
        // initparameter inserts on the first run.
        initparameter();        
        initWidgets();   
        setResolverListener();
        //注册定位事件
        mLocationListener = new LocationListener() {			
			@Override
			public void onLocationChanged(Location location) {
				// A null location is ignored, so lat and lon keep their previous values (0.0 until
				// the first fix, the static default).
				if(location != null) {
					GlobleData.lat  = location.getLatitude();
					GlobleData.lon = location.getLongitude();
					
				}
			}
		};
		// Relies on GlobleData.onCreate having built mBMapMan; the listener is registered before
		// start so it receives the first updates.
		GlobleData.context.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		GlobleData.context.mBMapMan.start();
    }   
    
    private void initparameter(){
    	SharedPreferences preference = GoldUtils.getSharePrefrences(getApplicationContext());
		// A missing key defaults to false, so a fresh install counts as the first run. The flag is
		// written only after the insert, so the row is seeded once per install.
		boolean isFirst = preference.getBoolean("isFirst", false);
		if(!isFirst) {
			DBListener listener = DBFactory.getDbListener(this);
			Display display =  getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			// The initial second value depends on screen width in pixels: a 720-wide display
			// stores 19, while a 480-wide one stores 15.
			if(width >= 540) 
			  listener.insertSurfaceVar(0,19,"N","N");
			else
			  listener.insertSurfaceVar(0,15,"N","N");
			  
    		SharedPreferences.Editor edit = preference.edit();
    		edit.putBoolean("isFirst", true);
    		edit.commit();			
		}   
		
    }
    
    private void initWidgets(){
    	// Order here is news, quotes, photo, map, game; the skin setters and tab methods address
    	// buttons by these indices 0 to 4, so reordering the adds breaks both.
    	mViewList = new ArrayList<View>();
        ImageButton newsBtn = (ImageButton)findViewById(R.id.newsBtnId);
    	newsBtn.setOnClickListener(this);
    	
    	ImageButton quotesBtn = (ImageButton)findViewById(R.id.quotesBtnId);
    	quotesBtn.setOnClickListener(this);
    	
    	ImageButton mapBtn = (ImageButton)findViewById(R.id.mapBtnId);
    	mapBtn.setOnClickListener(this);   	
    	
    	ImageButton photoBtn = (ImageButton)findViewById(R.id.photoImgBtnId);
    	photoBtn.setOnClickListener(this);
    	
    	ImageButton gameBtn = (ImageButton)findViewById(R.id.gameImgBtnId);
    	gameBtn.setOnClickListener(this);
    	
    	mViewList.add(newsBtn);
    	mViewList.add(quotesBtn);
    	mViewList.add(photoBtn);
    	mViewList.add(mapBtn);
    	mViewList.add(gameBtn);
    	
    	setMainSkinType();  
    	// layout must be assigned before towardNewsPage, which clears and fills it.
    	layout = (LinearLayout)findViewById(R.id.totalGroupLayoutId);    	  	
    	//默认开始页面为新闻界面
    	//初始化后点击状态下按钮的图片
    	mOnPreDrawListener = UIUtils.initButtonState(newsBtn);  	   
        //默认开启新闻
        towardNewsPage();
        
    }
       
    public void setMainSkinType(){
   	    DBListener listener = DBFactory.getDbListener(this);
   	    SurfaceVar surface = listener.findSurfaceVar();
   	    configration = surface.surfaceVar;    	   
	    // 0 picks the plain tab selectors and 1 the selectors with a 2 in their names; other
	    // values keep the layout's backgrounds.
	    switch(this.configration){
	       case 0:
	    	    setControlsYell();
	    	    break;
	       case 1:
	    	    setControlsRed();
	    	    break;
	     }       
     }
    
    private void setControlsRed(){  
        mViewList.get(0).setBackgroundResource(R.drawable.tab_news2_selector);
        mViewList.get(1).setBackgroundResource(R.drawable.tab_quotes2_selector);
        mViewList.get(2).setBackgroundResource(R.drawable.tab_photo2_selector);
        mViewList.get(3).setBackgroundResource(R.drawable.tab_map2_selector);
        mViewList.get(4).setBackgroundResource(R.drawable.tab_game2_selector);
    }

    private void setControlsYell(){       
    	mViewList.get(0).setBackgroundResource(R.drawable.tab_news_selector);
        mViewList.get(1).setBackgroundResource(R.drawable.tab_quotes_selector);
        mViewList.get(2).setBackgroundResource(R.drawable.tab_photo_selector);
        mViewList.get(3).setBackgroundResource(R.drawable.tab_map_selector);
        mViewList.get(4).setBackgroundResource(R.drawable.tab_game_selector);        
    }
    
    private void setResolverListener(){
   		observer = new SurfaceDatabaseObserver(3,this,new Handler());
	    ContentResolver resolver = getApplicationContext().getContentResolver(); 
	    Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
	    resolver.registerContentObserver(uri, true, observer); 			
	}	

    @Override
    public void onClick(View v) {
    	// Any open info popup is closed before the page changes, so it does not stay over the new
    	// page.
    	if(GlobleData.POPUPWINDOW != null){	    			
			GlobleData.POPUPWINDOW.dismiss();
			GlobleData.ISPOPVISABLE = false;			
		}	
        switch (v.getId()) {            
            case R.id.mapBtnId:	           
            	towardMapPage();
                break;
            case R.id.newsBtnId:
                towardNewsPage();               
            	break;
            case R.id.quotesBtnId:
                towardQuotesPage();
                break;
            case R.id.photoImgBtnId:
                towardPhotoPage();
                break;
            case R.id.gameImgBtnId:              
                towardGamePage();
           }
      }       
    
    private void towardNewsPage(){
    	UIUtils.buttonStateChange(mViewList, mViewList.get(0),mOnPreDrawListener);    	
    	// Old page views are removed first so only one child decor view is ever shown in the
    	// layout.
    	layout.removeAllViews();
    	Intent i = new Intent(this, NewsActivity.class);   
    	// Only the news page receives the skin value, read earlier in setMainSkinType.
    	i.putExtra("configration", configration);
        // The string is the child's id in the LocalActivityManager; with SINGLE_TOP, a child
        // already started under that id can be reused instead of created again.
        layout.addView(getLocalActivityManager().startActivity(
        		          "NewsActivity",i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
    }
    
    private void towardGamePage(){
    	UIUtils.buttonStateChange(mViewList, mViewList.get(4),mOnPreDrawListener);
    	layout.removeAllViews();
        Intent i = new Intent(this, PriceActivity.class);             
        layout.addView(getLocalActivityManager().startActivity(
        		           "GameActivity", i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
    }
    
    private void towardPhotoPage(){
    	UIUtils.buttonStateChange(mViewList, mViewList.get(2),mOnPreDrawListener);
    	layout.removeAllViews();
        Intent i = new Intent(this, PictureActivity.class);
        layout.addView(getLocalActivityManager().startActivity(
		           "PictureActivity", i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
       
    }
    
    private void towardMapPage(){	   	
    	UIUtils.buttonStateChange(mViewList, mViewList.get(3),mOnPreDrawListener);
    	layout.removeAllViews();
        Intent i = new Intent(this, AgencyActivity.class);      
        layout.addView(getLocalActivityManager().startActivity(
		           "MapActivity", i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
    }
    
    private void towardQuotesPage(){
    	UIUtils.buttonStateChange(mViewList, mViewList.get(1),mOnPreDrawListener);
    	layout.removeAllViews();
        Intent i = new Intent(this, QuotesActivity.class);       
        layout.addView(getLocalActivityManager().startActivity(
		           "QuotesActivity", i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
    }
   
    @Override
    protected void onUserLeaveHint() {   	   	
    	super.onUserLeaveHint();
    	 // Set when the user leaves on their own, as with the home key; the back key clears it
    	 // again in onKeyDown.
    	 GlobleData.HOMEKEYSCORE = true;   	
    }
    
    @Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) {    		
    	if(keyCode == KeyEvent.KEYCODE_BACK){	    		
    		if(GlobleData.POPUPWINDOW != null){	    			
    			GlobleData.POPUPWINDOW.dismiss();
    		}	    		
  		    GlobleData.ISPOPVISABLE = false;
  		    // Back clears both shared flags before default handling, which finishes this activity.
  		    GlobleData.HOMEKEYSCORE = false;
    	}  		
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() { 
    	super.onDestroy();   	
   	    getApplicationContext().getContentResolver().unregisterContentObserver(observer);
   	    // Reverses onCreate: the listener is removed, then the manager stopped; both assume
   	    // GlobleData.context is still set.
   	    GlobleData.context.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
   	    GlobleData.context.mBMapMan.stop();
    }
    
    @Override
    protected void onResume() {
         super.onResume();
         // Only the first queued activity is finished; the whole list is then cleared, so any
         // later entries are dropped without being finished.
         if(GlobleData.activitys != null && GlobleData.activitys.size() > 0) {
       	      GlobleData.activitys.get(0).finish();
       	      GlobleData.activitys.clear();
         }
       
    }
}

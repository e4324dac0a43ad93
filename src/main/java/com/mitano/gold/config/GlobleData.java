/*
 * Sets up the map manager once per process: it is created and initialised with the key and a
 * listener in onCreate, and destroyed in onTerminate. Static fields hold state that activities
 * share: this instance, the last latitude and longitude, the open info popup and its visibility
 * flag, a home-key flag, and a list of activities that MainActivity finishes on resume. The nested
 * listener shows toasts for network and permission errors and clears m_bKeyRight when the key is
 * rejected.
 */
package com.mitano.gold.config;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public  class GlobleData extends Application {

	   private String DBname;
	   public BMapManager mBMapMan = null;
	   /**
	    * Set first in onCreate; MyGeneralListener and the activities reach mBMapMan only through
	    * this field, so they assume onCreate has run.
	    */
	   public static GlobleData context;
	   public static List<Activity> activitys = new ArrayList<Activity>();
	   public static double lat, lon;
	   public static PopupWindow POPUPWINDOW;
	   public static boolean ISPOPVISABLE, HOMEKEYSCORE;
		
	   public String mStrKey = "YOUR_BAIDU_MAP_KEY";
		boolean m_bKeyRight = true;	// 授权Key正确，验证通过
		
	    @Override  
		public void onCreate() {
			super.onCreate();		
			context = this;
			mBMapMan = new BMapManager(getApplicationContext());
			// init must follow construction; MainActivity later calls getLocationManager and start
			// on this manager.
			mBMapMan.init(mStrKey, new MyGeneralListener());
			DBname  = this.getPackageName()+".db";
		}
	    
		@Override
		public void onTerminate() {
			if(mBMapMan != null) {
				mBMapMan.destroy();
				// Nulled after destroy so the null check above skips a second destroy.
				mBMapMan  = null;
			}
			super.onTerminate();
		}

        /**
         * Static, so it reaches the application only through the static context field.
         */
        public static class  MyGeneralListener implements  MKGeneralListener {
			@Override
			public void onGetNetworkState(int iError) {
				Toast.makeText(context.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
	
			}

			@Override
			public void onGetPermissionState(int iError) {
				 //300表示key验证未通过
                if (iError == 300) {
                   //授权Key错误：
                   Toast.makeText(context.getApplicationContext(), "您的授权Key不正确！", Toast.LENGTH_LONG).show();
                   context.m_bKeyRight = false;
               }
           }
        }
}

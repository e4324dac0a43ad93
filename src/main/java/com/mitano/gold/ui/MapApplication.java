package com.mitano.gold.ui;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public  class MapApplication extends Application {

	   private String DBname;
	   public BMapManager mapManager = null;
	   static MapApplication app;
		
	   /**
	    * The placeholder must be replaced with a real Baidu map key, or permission checks fail.
	    */
	   public String mStrKey = "YOUR_BAIDU_MAP_KEY";
		boolean m_bKeyRight = true;	// 授权Key正确，验证通过
		
	    @Override  
		public void onCreate() {
			super.onCreate();		
			mapManager = new BMapManager(getApplicationContext());
			mapManager.init(mStrKey, new MyGeneralListener());
			// Set after init; a listener callback arriving before this line would read a null app.
			app = this;
			DBname  = this.getPackageName()+".db";
		}
	    
		@Override
		public void onTerminate() {
			if(mapManager != null) {
				mapManager.destroy();
				mapManager  = null;
			}
			super.onTerminate();
		}

        /**
         * Static, so it reaches the application only through the static app field.
         */
        public static class  MyGeneralListener implements  MKGeneralListener {
			@Override
			public void onGetNetworkState(int iError) {
				Toast.makeText(app.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
	
			}

			@Override
			public void onGetPermissionState(int iError) {
				 //300表示key验证未通过
                if (iError == 300) {
                   //授权Key错误：
                   Toast.makeText(app.getApplicationContext(), "您的授权Key不正确！", Toast.LENGTH_LONG).show();
                   // Records that the key check failed; nothing shown here resets it to true.
                   app.m_bKeyRight = false;
               }
           }
        }
}

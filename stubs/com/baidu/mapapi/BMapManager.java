// Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager (the SDK cannot be had).
// Its key check always refuses: init returns, then onGetPermissionState(300) comes on the main looper.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	/** Baidu's code for a key that failed the check. */
	private static final int PERMISSION_CHECK_KEY_ERROR = 300;

	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// This always reports 300, whatever strKey is, unlike the SDK, which checks the
				// key.
				listener.onGetPermissionState(PERMISSION_CHECK_KEY_ERROR);
			}
		});
		return true;
	}

	public boolean start() {
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	public void destroy() {
		locationManager.stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.MapActivity (the SDK cannot be had): an Activity that hosts a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	/** The stand-in's MapView needs nothing from the manager. */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}
}

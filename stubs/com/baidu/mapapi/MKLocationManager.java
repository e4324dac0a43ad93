// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKLocationManager (the SDK cannot be had):
// hands on the device location from Android's LocationManager while the BMapManager is started.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChanged(location);
			}
		}
	};

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void start() {
		for (String provider : manager.getAllProviders()) {
			manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
		}
	}

	void stop() {
		manager.removeUpdates(relay);
	}
}

/*
 * Reports whether location is available from either the GPS or the network provider; one enabled
 * provider is enough.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.location.LocationManager;

public class Utils {

	/**
	 * 定位(GPS 或网络)是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}

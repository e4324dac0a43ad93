// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener (the SDK cannot be had).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

// Stand-in for Umeng analytics' com.mobclick.android.MobclickAgent (the SDK cannot be had): records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

/*
 * Static helpers shared across screens: the app's private preferences file, the fixed section
 * titles, starting an activity with an explicit intent, and stamping a pull-down list with the
 * current time.
 */
package com.mitano.gold.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mitano.gold.widgets.PulldownListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoldUtils {
	
	public static SharedPreferences getSharePrefrences(Context context) {
		return context.getSharedPreferences("GOLD_SHAREPREFRENCE", Activity.MODE_PRIVATE);
	}

	public static String[] initTitles() {
		// A new array is built on every call, so a caller may change its copy without affecting
		// other callers.
		String[] titles = { "子公司", "零售中心", "北方特许零售商", "南方特许零售商" };
		return titles;
	}

	public static void startActivity(Activity activity, Class<? extends Activity> clasz) {
		Intent intent = new Intent();
		intent.setClass(activity, clasz);
		activity.startActivity(intent);
	}

	public static void setRefrshDate(PulldownListView newsListView) {
		// Minute precision on a 24-hour clock, in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = format.format(new Date());
		newsListView.setRefreshTime(date);
	}
}

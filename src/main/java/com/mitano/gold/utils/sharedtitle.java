/*
 * Saves a list of titles in the private Title_DB preferences as one comma-joined string under the
 * key title, and fetch splits that string back into a list.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class sharedtitle {
	public static String shareDB = "Title_DB";

	public static List<String> fetch(Context context) {
		List<String> listtitleList = new ArrayList<String>();
		SharedPreferences sp = context.getSharedPreferences(shareDB,
				Context.MODE_PRIVATE);
		String title = sp.getString("title", "");
		// An empty stored string comes back as null, not an empty list; store writes one for a
		// null or empty list.
		if (title.equals("")) {
			listtitleList = null;
		} else {
			if (title.indexOf(",") > 0) {
				// A title that itself holds a comma comes back split into two titles.
				String[] titlearr = title.split(",");
				for (int j = 0; j < titlearr.length; j++) {
					listtitleList.add(titlearr[j]);
				}
			} else {
				listtitleList.add(title);
			}
		}
		return listtitleList;
	}

	public static void store(Context context, List<String> listtitle) {
		SharedPreferences sp = context.getSharedPreferences(shareDB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String title = "";
		if (listtitle != null) {
			for (int i = 0; i < listtitle.size(); i++) {
				title = title + listtitle.get(i) + ",";
			}
			// 去掉末尾的逗号
			if (title.length() > 0) {
				title = title.substring(0, title.length() - 1);
			}
		}
		editor.putString("title", title);
		editor.commit();
	}
}

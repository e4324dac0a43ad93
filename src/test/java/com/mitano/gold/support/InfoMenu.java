package com.mitano.gold.support;

import android.app.Activity;

import com.mitano.gold.config.GlobleData;

import net.jalvarex.R;

/** The info button of a tab and the popup menu it opens: settings, saved items, new-user guide, about. */
public final class InfoMenu {

	private InfoMenu() {
	}

	/** Taps the tab's info button, then the menu item, and builds the screen it starts. */
	public static <T extends Activity> T open(Activity tab, int item) {
		tab.findViewById(R.id.infoImgId).performClick();
		// The popup is reached through the static the app keeps it in, not through the tab's
		// views.
		GlobleData.POPUPWINDOW.getContentView().findViewById(item).performClick();
		return AppRun.next(tab);
	}
}

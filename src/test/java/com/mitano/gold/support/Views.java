package com.mitano.gold.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows. */
public final class Views {

	private Views() {
	}

	/** The texts of the TextViews directly in a group. */
	public static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				texts.add(((TextView) child).getText().toString());
			}
		}
		return texts;
	}

	/** The first list below the view that holds rows of its adapter, or null. */
	public static ListView filledList(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			if (list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				return list;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = filledList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Adapts a list of strings to rows of the at_item layout, trimming each string, coloring it yellow
 * and giving the last row a different background selector from the others. A null list shows as
 * zero rows, and each call to getView inflates a new row.
 */
package com.mitano.gold.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.jalvarex.R;

class photosAdapter extends BaseAdapter {
	List<String> items;
	LayoutInflater inflater;

	public photosAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.at_item, null);
		final String tel = getItem(position);

		TextView tv = (TextView) view.findViewById(R.id.atTextItemId);
		tv.setTextColor(view.getContext().getResources().getColor(R.color.yellow));
		tv.setText(tel.trim());
		view.setTag(tv);
		RelativeLayout atlayItem = (RelativeLayout) view.findViewById(R.id.at_layId);
		// With three items, rows 0 and 1 get tab_list_selector and row 2 gets
		// tab_dialoglist_selector.
		if(position!=items.size()-1){
			atlayItem.setBackgroundResource(R.drawable.tab_list_selector);
		} else {
			atlayItem.setBackgroundResource(R.drawable.tab_dialoglist_selector);
		}
		return view;
	}
}

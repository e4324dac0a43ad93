/*
 * Lists an array of strings as one text row each, reusing recycled rows. The array arrives through
 * setItems, and the list is empty until then.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.jalvarex.R;

/**
 * 图片年份/系列列表适配器
 */
public class PictureAdapter extends BaseAdapter {

	String[] items;
	LayoutInflater inflater;

	public PictureAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_year_item, null);
		}
		((TextView) convertView.findViewById(R.id.picYearItemId)).setText(getItem(position));
		return convertView;
	}

	/**
	 * Holds the array by reference and does not refresh the list by itself.
	 */
	public void setItems(String[] items) {
		this.items = items;
	}

}

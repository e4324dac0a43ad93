/*
 * Shows quote rows (name, price, change and percent) from a list supplied at construction,
 * recycling rows through a ViewHolder stored in the view's tag. edititem refills that same list in
 * place, and setMaps picks the one row that may be drawn highlighted.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitano.gold.model.pricemodel;

import java.util.List;
import java.util.Map;

import net.jalvarex.R;

/**
 * 行情列表适配器: name and three numbers per row, with the selected row highlighted.
 */
public class QuotesAdapter extends BaseAdapter {

	List<pricemodel> listprice;
	LayoutInflater inflater;
	Map<Integer, Boolean> maps;
	/**
	 * Defaults to row 0 until setMaps is called.
	 */
	int selectPos;

	public QuotesAdapter(List<pricemodel> listprice, Context context) {
		this.listprice = listprice;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the row at position is highlighted, when maps marks it.
	 */
	public void setMaps(int position, Map<Integer, Boolean> _maps) {
		selectPos = position;
		maps = _maps;
	}

	/**
	 * Puts the newly downloaded rows into the list this adapter shows.
	 */
	public void edititem(List<pricemodel> _listprice) {
		// Clears and refills the list passed to the constructor, so the caller's list changes too.
		// Passing that same list here would leave it empty, because clear runs first. The adapter
		// is not refreshed here.
		listprice.clear();
		listprice.addAll(_listprice);
	}

	@Override
	public int getCount() {
		return listprice.size();
	}

	@Override
	public pricemodel getItem(int position) {
		return listprice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.price_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.distext);
			holder.priceText = (TextView) convertView.findViewById(R.id.pricetext);
			holder.changeText = (TextView) convertView.findViewById(R.id.Changetext);
			holder.changeDoubleText = (TextView) convertView.findViewById(R.id.Changedoubletext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		pricemodel model = getItem(position);
		holder.nameText.setText(model.getName());
		// String.valueOf prints doubles in Java form, so 2 shows as 2.0 and 0.5 as 0.5.
		holder.priceText.setText(String.valueOf(model.getPrice()));
		holder.changeText.setText(String.valueOf(model.getChange()));
		holder.changeDoubleText.setText(String.valueOf(model.getPercent()));
		// The background is set in both branches because a recycled row may still hold the
		// highlight from another position.
		if (position == selectPos && maps.get(position)) {
			convertView.setBackgroundResource(R.drawable.current_price);
		} else {
			convertView.setBackgroundResource(R.drawable.tab_bg_quote_item_selector);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView nameText;
		public TextView priceText;
		public TextView changeText;
		public TextView changeDoubleText;
	}
}

/*
 * Binds news models to two-column price rows. Each row gets the name-column and price-column
 * widths passed in through setWidthParamer, so rows line up with a separately laid out header.
 * Rows are recycled through a ViewHolder kept in the view's tag. A map keyed by row position greys
 * out the name of marked rows, and every other row is drawn black.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.gold.model.NewsModel;

import java.util.List;
import java.util.Map;

import net.jalvarex.R;

/**
 * 价格列表适配器: title (list_0) and price (list_2) per row, in the column widths of the
 * header; rows marked true in maps are shown as visited.
 */
public class PriceAdapter extends BaseAdapter {

	List<NewsModel> itemTabLists;
	LayoutInflater inflater;
	Context context;
	Map<Integer, Boolean> maps;
	/**
	 * Both widths stay 0 until setWidthParamer is called, so call it before the list is first
	 * drawn.
	 */
	int sailWidth, contentWidth;

	public PriceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Widths of the header's price column and name column.
	 */
	public void setWidthParamer(int sailLayoutWidth, int contentTextWidth) {
		sailWidth = sailLayoutWidth;
		contentWidth = contentTextWidth;
	}

	public void setMaps(int position, Map<Integer, Boolean> _maps) {
		maps = _maps;
	}

	public void setItemTabLists(List<NewsModel> _itemTabLists) {
		this.itemTabLists = _itemTabLists;
	}

	@Override
	public int getCount() {
		return itemTabLists == null ? 0 : itemTabLists.size();
	}

	@Override
	public NewsModel getItem(int position) {
		return itemTabLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.price_item_nav, null);
			holder = new ViewHolder();
			holder.contentText = (TextView) convertView.findViewById(R.id.priceContentTextId);
			holder.digitText = (TextView) convertView.findViewById(R.id.priceDigitTextId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Widths are reapplied on every bind, not only on inflation, so a recycled row picks up
		// widths set after it was created.
		holder.contentText.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.digitText.setLayoutParams(new LinearLayout.LayoutParams(sailWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		NewsModel model = getItem(position);
		holder.contentText.setText(model.title);
		holder.digitText.setText(model.list_2);
		// Boolean.TRUE.equals treats a missing map, a missing key and a null entry all as
		// unmarked, so those rows are drawn black. The color is always set because a recycled row
		// may still carry gray.
		if (maps != null && Boolean.TRUE.equals(maps.get(position))) {
			holder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView contentText;
		public TextView digitText;
	}
}

/*
 * Shows agency rows as a five-column table. The constructor's column widths are applied to the
 * five column layouts when a row is first inflated, and empty text fields show "-". The
 * position-keyed map holds one highlight flag per row. setItemTabLists rebuilds the map for a new
 * list, setMaps copies one chosen flag and clears the rest, and getView paints each row from it.
 * setItemTabLists has to run before setMaps, because setMaps only walks keys already in the map.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.gold.model.NearAgencyModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvarex.R;

/**
 * Agency table adapter with five columns whose widths come from columnWidths, plus a single
 * highlighted row tracked in maps.
 */
public class NearAllAgencyAdapter extends BaseAdapter {

	List<NearAgencyModel> agencyLists;
	LayoutInflater inflater;
	ViewHolder holder;
	/**
	 * Must hold at least five pixel widths; getView reads indices 0 to 4, and a shorter list
	 * throws on the first inflate.
	 */
	List<Integer> columnWidths;
	Map<Integer, Boolean> maps;
	/**
	 * Last position passed to setMaps, -1 until then; setItemTabLists reads it to re-highlight
	 * that row after the list is replaced.
	 */
	public int tempPos=-1;
	/**
	 * Set to the position of whichever highlighted row getView bound last.
	 */
	int selectPos;

	/**
	 * Takes the flag for position from the given map and sets every other key to false. Example:
	 * with four keys and position 2, key 2 gets _maps.get(2) and keys 0, 1 and 3 become false.
	 * Keys are walked from 0 to size-1, so positions past the current map size are not touched.
	 */
	public void setMaps(int position, Map<Integer, Boolean> _maps) {
		tempPos = position;
		for (int i = 0; i < maps.size(); i++) {
			if (i == position) {
				maps.put(i, _maps.get(i));
			} else {
				maps.put(i, false);
			}
		}

	}

	public NearAllAgencyAdapter(Context context, List<Integer> columnWidths) {
		inflater = LayoutInflater.from(context);
		this.columnWidths = columnWidths;
		maps = new HashMap<Integer, Boolean>();

	}

	@Override
	public int getCount() {
		return agencyLists == null ? 0 : agencyLists.size();
	}

	@Override
	public NearAgencyModel getItem(int position) {
		return agencyLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.near_all_agency_item, null);
			holder = new ViewHolder();
			holder.lAll = (LinearLayout) convertView.findViewById(R.id.lallId);
			holder.l1 = (LinearLayout) convertView.findViewById(R.id.l1Id);
			// Widths are applied only when a row is inflated; recycled rows keep these params, so
			// a later change to columnWidths reaches only newly inflated rows.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(columnWidths.get(0), ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(columnWidths.get(1), ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(columnWidths.get(2), ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(columnWidths.get(3), ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(columnWidths.get(4), ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.l2 = (LinearLayout) convertView.findViewById(R.id.l2Id);
			holder.l3 = (LinearLayout) convertView.findViewById(R.id.l3Id);
			holder.l4 = (LinearLayout) convertView.findViewById(R.id.l4Id);
			holder.l5 = (LinearLayout) convertView.findViewById(R.id.l5Id);
			holder.l1.setLayoutParams(params1);
			holder.l2.setLayoutParams(params2);
			holder.l3.setLayoutParams(params3);
			holder.l4.setLayoutParams(params4);
			holder.l5.setLayoutParams(params5);
			holder.numText = (TextView) convertView.findViewById(R.id.numId);
			holder.agencyNameText = (TextView) convertView.findViewById(R.id.agencyNameTextId);
			holder.contacsText = (TextView) convertView.findViewById(R.id.contacsTextId);
			holder.contactTell = (TextView) convertView.findViewById(R.id.contactTellId);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearAgencyModel model = getItem(position);
	
		// Null or empty fields show "-" and all others are trimmed; whitespace-only text trims to
		// an empty string, not "-".
		if(model.list_1==null || "".equals(model.list_1)){
			holder.numText.setText("-");
		}else{
			holder.numText.setText(model.list_1.trim());
		}
		
		if(model.list_3==null || "".equals(model.list_3)){
			holder.agencyNameText.setText("-");
		}else{
			holder.agencyNameText.setText(model.list_3.trim());
		}
		
		if(model.list_5==null || "".equals(model.list_5)){
			holder.contacsText.setText("-");
		}else{
			holder.contacsText.setText(model.list_5.trim());
		}
		
		if(model.list_4==null || "".equals(model.list_4)){
			holder.contactTell.setText("-");
		}else{
			holder.contactTell.setText(model.list_4.trim());
		}
		
		if (maps != null) {

			// Each bound position needs a key in the map, which setItemTabLists adds for every row
			// of the current list. The else branch resets the background because a recycled row
			// may still carry the highlight of the row it showed before.
			if (maps.get(position)) {
				selectPos = position;
				holder.lAll.setBackgroundDrawable(convertView.getContext().getResources().getDrawable(R.drawable.pressed_color));
			} else {
				holder.lAll.setBackgroundDrawable(convertView.getContext().getResources().getDrawable(R.drawable.tab_bg_selector));
			}

		}

		return convertView;

	}

	class ViewHolder {
		public LinearLayout lAll;
		public LinearLayout l1;
		public LinearLayout l2;
		public LinearLayout l3;
		public LinearLayout l4;
		public LinearLayout l5;
		public TextView numText;
		public TextView agencyNameText;
		public TextView contacsText;
		public TextView contactTell;
	}

	public void setItemTabLists(List<NearAgencyModel> _agencyLists) {
		this.agencyLists = _agencyLists;
		if (agencyLists != null) {
			for (int position = 0; position < agencyLists.size(); position++) {

				// Only a positive tempPos is restored, so a saved row 0 or the initial -1 leaves
				// every row unhighlighted. Example: tempPos 3 with ten rows marks key 3 true and
				// keys 0 to 9 otherwise false. Keys left from a longer earlier list stay in the
				// map.
				if(tempPos==position&&tempPos>0){
					maps.put(position, true);
				}else{
					maps.put(position, false);
				}
				
			}
		}
	}
}

/*
 * Binds NearAgencyModel rows into near_agency_item views and numbers each row by its position
 * rather than by a model field. setItemTabLists must supply the list before any rows appear, since
 * getCount returns zero while it is null. Rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitano.gold.model.NearAgencyModel;

import java.util.List;

import net.jalvarex.R;

public class NearBtnAgencyAdapter extends BaseAdapter {

	List<NearAgencyModel> tNearAgencys;
	LayoutInflater inflater;
	/**
	 * Each getView call overwrites this; it only refers to the row currently being bound.
	 */
	ViewHolder holder;

	public NearBtnAgencyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tNearAgencys == null ? 0 : tNearAgencys.size();
	}

	@Override
	public NearAgencyModel getItem(int position) {
		return tNearAgencys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.near_agency_item, null);
			holder = new ViewHolder();
			holder.numText = (TextView) convertView.findViewById(R.id.nearNumbTexId);
			holder.titleText = (TextView) convertView.findViewById(R.id.nearTitleTexId);
			holder.tampText = (TextView) convertView.findViewById(R.id.nearTampTexId);
			holder.addrText = (TextView) convertView.findViewById(R.id.nearAddressId);
			holder.contactsText = (TextView) convertView.findViewById(R.id.nearContactId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearAgencyModel model = getItem(position);
		// Positions start at zero, so the first row shows 1 and the tenth shows 10.
		int index = position + 1;
		holder.numText.setText(index + "");
		holder.titleText.setText(model.list_3);
		holder.tampText.setText(model.list_10);
		holder.addrText.setText(model.list_6);
		holder.contactsText.setText(model.list_4);
		return convertView;
	}

	public void setItemTabLists(List<NearAgencyModel> _tNearAgencys) {
		// Stored by reference; after replacing or changing it, the caller must notify the adapter
		// for the list to redraw.
		this.tNearAgencys = _tNearAgencys;
	}

	private class ViewHolder {
		public TextView numText;
		public TextView titleText;
		public TextView tampText;
		public TextView addrText;
		public TextView contactsText;
	}
}

/*
 * Binds a list of NearAgencyModel rows into near_agency_item views, showing five text fields per
 * row. The caller hands over the list with setItemTabLists and then notifies the list; until then
 * getCount reports zero. getView reuses inflated rows through a ViewHolder kept in each view's
 * tag.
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

public class NearAgencyAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list show once the list widget is
	 * notified.
	 */
	List<NearAgencyModel> tNearAgencys;
	LayoutInflater inflater;
	/**
	 * Shared scratch slot that each getView call overwrites; it only refers to the row currently
	 * being bound.
	 */
	ViewHolder holder;

	public NearAgencyAdapter(Context context) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes in the item layout are
			// not applied here.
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
		// The row number comes from the model's list_1 field, not from the position.
		holder.numText.setText(model.list_1);
		holder.titleText.setText(model.list_3);
		holder.tampText.setText(model.list_10);
		holder.addrText.setText(model.list_6);
		holder.contactsText.setText(model.list_4);
		return convertView;
	}

	public void setItemTabLists(List<NearAgencyModel> _tNearAgencys) {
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

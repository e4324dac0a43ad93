/*
 * Adapts a list of strings to rows of the at_item layout, each showing its trimmed string in
 * yellow. A null list counts as empty. A row is inflated anew on every getView call and
 * convertView is not reused, and the last row gets a different background.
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

class PhotoAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<String> items;
	public PhotoAdapter(Context context, List<String> items){
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}
	@Override
	public String getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Item ids are simply positions.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.at_item, null);
		String content = getItem(position);
		TextView contTxt = (TextView) view.findViewById(R.id.atTextItemId);
		contTxt.setTextColor(view.getContext().getResources().getColor(R.color.yellow));
		contTxt.setText(content.trim());
		view.setTag(contTxt);
		
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.at_layId);
		// The last position gets the dialog-list background and the others the list background;
		// with three items, rows 0 and 1 use tab_list_selector and row 2 uses
		// tab_dialoglist_selector.
		if(position!=(items.size()-1)){//设置Item背景
			relativeLayout.setBackgroundResource(R.drawable.tab_list_selector);
		}else{
			relativeLayout.setBackgroundResource(R.drawable.tab_dialoglist_selector);
		}
		return view;
	}
}

/*
 * Fills a picture grid from a list of picture models, one cell per model showing its image and
 * title. The list arrives later through setPicModels, and the grid stays empty until then.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.utils.ImageEditor;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;

import java.util.List;

import net.jalvarex.R;

/**
 * 按年份/系列分类的图片网格适配器
 */
public class PicYearOrSeriesAdapter extends BaseAdapter {

	List<PicNewestModel> picModels;
	LayoutInflater inflater;

	public PicYearOrSeriesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero rows until setPicModels supplies a list, so the grid can be attached before data
		// arrives.
		return picModels == null ? 0 : picModels.size();
	}

	@Override
	public PicNewestModel getItem(int position) {
		return picModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; recycled cells skip this and are only rebound.
			convertView = inflater.inflate(R.layout.pic_grid_item, null);
		}
		ImageView itemImg = (ImageView) convertView.findViewById(R.id.AdapterGridItemImage);
		TextView itemText = (TextView) convertView.findViewById(R.id.AdapterGridItemText);
		PicNewestModel model = getItem(position);
		// contentUrl is a path relative to the server root. An empty one leaves the cell's image
		// as it was. A failure to build the address is only logged, so the title below is still
		// set.
		if (!TextUtils.isEmpty(model.contentUrl)) {
			try {
				ImageEditor.getInstance().displayImage(UrlUtil.getServerPath() + model.contentUrl, itemImg);
			} catch (UrlException e) {
				e.printStackTrace();
			}
		}
		itemText.setText(model.contentTitle);
		return convertView;
	}

	public void setPicModels(List<PicNewestModel> picModels) {
		this.picModels = picModels;
	}

}

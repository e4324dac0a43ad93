/*
 * Fills a grid with PicNewestModel cells, each a pic_newset_item view holding an image and a
 * title. getView prefixes the model's contentUrl with the server path and passes the result to
 * ImageEditor for display. setPicModels supplies the list, and getCount stays zero until it does.
 */
package com.mitano.gold.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.utils.ImageEditor;
import com.mitano.gold.utils.ImageLoader;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;

import java.util.List;

import net.jalvarex.R;

public class PicGridAdapter extends BaseAdapter {

	List<PicNewestModel> newestModels;
	LayoutInflater inflater;
	/**
	 * Shared field reassigned on every getView call; it refers only to the cell being bound.
	 */
	ViewHolder holder;
	ImageLoader imageLoader;
	Activity context;

	public PicGridAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return newestModels == null ? 0 : newestModels.size();
	}

	@Override
	public PicNewestModel getItem(int position) {
		return newestModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_newset_item, null);
			holder = new ViewHolder();
			holder.itemImg = (ImageView) convertView.findViewById(R.id.picImgId);
			holder.itemText = (TextView) convertView.findViewById(R.id.picTextViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PicNewestModel model = getItem(position);
		String imgUrl = model.contentUrl;
		// A cell with an empty contentUrl gets no display call and keeps whatever image its
		// recycled view last showed. The same holds when the server path lookup throws, since the
		// display call sits after it in the try.
		if (!TextUtils.isEmpty(imgUrl)) {
			try {
				imgUrl = UrlUtil.getServerPath() + imgUrl;
				ImageEditor.getInstance().displayImage(imgUrl, holder.itemImg);
			} catch (UrlException e) {
				e.printStackTrace();
			}

		}
		holder.itemText.setText(model.contentTitle);
		return convertView;
	}

	class ViewHolder {
		public ImageView itemImg;
		public TextView itemText;
	}

	public void setPicModels(List<PicNewestModel> picNewestModels) {
		this.newestModels = picNewestModels;
	}

}

/*
 * Fills a grid with PicNewestModel cells, looking for each image in a local file cache before
 * falling back to ImageLoader. While PictureActivity.IsScroll is true, every cell shows a fixed
 * drawable and no image work is done; the grid has to be redrawn once the flag clears for real
 * images to appear. For a cell with a contentUrl, getView builds the full URL and tries the cached
 * bitmap by file name, otherwise calling ImageLoader.DisplayImage. It then calls
 * filetmp.FileCreate if fileisexists reports the file missing.
 */
package com.mitano.gold.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.ui.PictureActivity;
import com.mitano.gold.utils.ImageLoader;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.filetmp;

import java.util.List;

import net.jalvarex.R;

public class PicRestoreGridAdapter extends BaseAdapter {

	List<PicNewestModel> newestModels;
	LayoutInflater inflater;
	ViewHolder holder;
	ImageLoader imageLoader;
	Activity context;

	public PicRestoreGridAdapter(Activity context) {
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

		// Reads a static flag owned by PictureActivity, so what this adapter draws depends on that
		// screen's scroll state at bind time.
		if (!PictureActivity.IsScroll) {

			String imgUrl = model.contentUrl;
			if (!TextUtils.isEmpty(imgUrl)) {
				try {
					imgUrl = UrlUtil.getServerPath() + imgUrl;
					// The cache key is the text after the last slash of the full URL; with no
					// slash, the whole URL is used.
					String picName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
					Bitmap bitmap = new filetmp().imaview(picName);
					if (bitmap != null) {
						holder.itemImg.setImageBitmap(bitmap);
					} else {
						imageLoader.DisplayImage(imgUrl, context, holder.itemImg);
					}
					// This runs whether or not the cached bitmap was found, with no network check.
					filetmp file = new filetmp();
					if (!file.fileisexists(picName)) {
						file.FileCreate(picName, imgUrl);
					}

				} catch (UrlException e) {
					e.printStackTrace();
				}

			} else {
				// An empty contentUrl shows imademo1, while scrolling shows news_ima instead.
				holder.itemImg.setImageResource(R.drawable.imademo1);
			}

		} else {
			holder.itemImg.setImageResource(R.drawable.news_ima);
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

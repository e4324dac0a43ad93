/*
 * Renders NewsModel items into news_content_item rows, each with a title sized by setFontSize, a
 * time line, a type badge and a thumbnail shown through ImageEditor. getView picks the image path
 * and badge type from the model and prefixes the server path from UrlUtil. It then hands the full
 * URL to ImageEditor. Call setFontSize and setItemTabLists before the list shows: fontSize starts
 * at 0, and getCount is zero while the list is null.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.utils.BlogAsyncImageLoader;
import com.mitano.gold.utils.ImageDownloader;
import com.mitano.gold.utils.ImageEditor;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;

import java.util.List;

import net.jalvarex.R;

public class NewsAdapter extends BaseAdapter {

	List<NewsModel> itemTabLists;
	LayoutInflater inflater;
	Context context;
	/**
	 * Passed to setTextSize, which reads it in scaled pixels; it is 0 until setFontSize runs.
	 */
	int fontSize;
	BlogAsyncImageLoader downima;
	private String localPath;
	private ImageDownloader imageDownloader;

	public NewsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		downima = new BlogAsyncImageLoader();
		localPath = "/chinagold/images/";
		imageDownloader = new ImageDownloader(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_content_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.newsItemTitleTextViewId);
			holder.timeView = (TextView) convertView.findViewById(R.id.newsItemTimeTextViewId);
			holder.typeBtn = (Button) convertView.findViewById(R.id.newsTitleTypeBtnId);
			holder.rightImg = (ImageView) convertView.findViewById(R.id.newsItemRightImgId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsModel model = getItem(position);
		holder.titleView.setText(model.title);
		holder.titleView.setTextSize(fontSize);
		holder.timeView.setText(model.list_2);
		String imageUrl = "";
		int type = model.list_4;
		// A channelId containing "jpg" overrides the model's type: the row becomes a picture and
		// channelId itself is the image path. Otherwise list_3 is the path and list_4 the type.
		// channelId must be non-null here, or indexOf throws.
		if (model.channelId.indexOf("jpg") != -1) {
			type = 1;
			imageUrl = model.channelId;
		} else {
			imageUrl = model.list_3;
		}

		try {
			// If the server path cannot be resolved, the exception is printed and imageUrl keeps
			// the relative path taken from the model.
			imageUrl = UrlUtil.getServerPath() + imageUrl;
		} catch (UrlException e) {
			e.printStackTrace();
		}

		// Type 0 hides the badge but leaves the thumbnail's visibility as it was. Types 1 and 2
		// label the badge picture or video and show both views. Any other value changes neither
		// view, so a recycled row keeps its previous badge.
		switch (type) {
		case 0: {
			holder.typeBtn.setVisibility(View.INVISIBLE);
			break;
		}
		case 1: {
			holder.typeBtn.setText("图片");
			holder.rightImg.setVisibility(View.VISIBLE);
			holder.typeBtn.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {
			holder.typeBtn.setText("视频");
			holder.rightImg.setVisibility(View.VISIBLE);
			holder.typeBtn.setVisibility(View.VISIBLE);
			break;
		}

		}
		// 图片
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageEditor.getInstance().displayImage(imageUrl, holder.rightImg);
		}

		return convertView;
	}

	public void setItemTabLists(List<NewsModel> itemTabLists) {
		this.itemTabLists = itemTabLists;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	class ViewHolder {
		public TextView titleView;
		public TextView timeView;
		public Button typeBtn;
		public ImageView rightImg;
	}
}

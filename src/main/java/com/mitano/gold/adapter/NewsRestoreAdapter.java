/*
 * Renders NewsModel items into news_content_item rows and resolves each thumbnail from a local
 * file cache first. For each row it picks the image path and badge type from the model, builds the
 * full URL and tries a cached bitmap by file name. On a miss it shows a placeholder. When the
 * network is up it also starts a load through BlogAsyncImageLoader and calls filetmp.FileCreate
 * with the name and URL if fileisexists reports no such file. setItemTabLists supplies the list,
 * and getCount is zero until then.
 */
package com.mitano.gold.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.ImageDownloader;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.filetmp;

import java.util.List;

import net.jalvarex.R;

public class NewsRestoreAdapter extends BaseAdapter {

	List<NewsModel> itemTabLists;
	LayoutInflater inflater;
	Context context;
	BlogAsyncImageLoader downima;
	private String localPath;
	private ImageDownloader imageDownloader;

	public NewsRestoreAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		localPath = "/chinagold/images/";
		downima = new BlogAsyncImageLoader();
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
		holder.timeView.setText(model.list_2);
		String imageUrl = "";
		// A channelId containing "jpg" forces picture type and becomes the image path; otherwise
		// list_3 gives the path and list_4 the type. channelId must be non-null, or indexOf
		// throws.
		int type = model.list_4;
		if (model.channelId.indexOf("jpg") != -1) {
			type = 1;
			imageUrl = model.channelId;
		} else {
			imageUrl = model.list_3;
		}

		try {
			// An empty image field stays empty, so the placeholder below shows.
			if (!TextUtils.isEmpty(imageUrl)) {
				imageUrl = UrlUtil.getServerPath() + imageUrl;
			}
		} catch (UrlException e) {
			e.printStackTrace();
		}
		System.out.println("urlImg : " + imageUrl);
		// Type 0 only hides the badge; 1 and 2 label it picture or video and show the badge and
		// image. Other values leave both views as the recycled row had them.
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

		if (!TextUtils.isEmpty(imageUrl)) {
			// The cache key is the text after the last slash. Example: a URL ending in
			// /upload/a/b.jpg gives b.jpg, and a URL with no slash uses the whole string, since
			// lastIndexOf returns -1.
			String picName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			Bitmap bitmap = new filetmp().imaview(picName);
			if (bitmap != null) {
				holder.rightImg.setImageBitmap(bitmap);
			} else {
				// With no network and no cached file, the placeholder shows instead of the image the
				// recycled row had.
				holder.rightImg.setImageResource(R.drawable.news_ima);
				boolean isNetFlag = HttpUtil.CheckNetworkState(context);
				if (isNetFlag) {
					// A non-null return is shown at once; otherwise the placeholder stays. The
					// callback sets the drawable on the view passed to it only when that drawable
					// is non-null.
					Drawable cachedImage = downima.loadDrawable(imageUrl, holder.rightImg, new BlogAsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
					if (cachedImage != null) {
						holder.rightImg.setImageDrawable(cachedImage);
					} else {
						holder.rightImg.setImageResource(R.drawable.news_ima);
					}

					// The file is requested only on this network branch and only when fileisexists
					// reports it absent. Rows whose bitmap was already cached skip both the load
					// and this step.
					filetmp file = new filetmp();
					if (!file.fileisexists(picName)) {
						file.FileCreate(picName, imageUrl);
					}

				}

			}
		} else {
			holder.rightImg.setImageResource(R.drawable.news_ima);
		}
		return convertView;
	}

	public void setItemTabLists(List<NewsModel> itemTabLists) {
		this.itemTabLists = itemTabLists;
	}

	class ViewHolder {
		public TextView titleView;
		public TextView timeView;
		public Button typeBtn;
		public ImageView rightImg;
	}
}

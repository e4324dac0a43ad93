/*
 * Shows the saved news items and saved pictures on two swipeable pages under two tab titles, and
 * opens a detail screen when an item is tapped. initWidgets inflates both pages, wires their
 * adapters and loads the news page at once. Later page changes go through MyOnPageChangeListener,
 * which restyles the titles for the current theme and then, on a pool thread, queries the page's
 * data unless its load flag is already set. Picture results return to the main thread as message
 * 19 and are applied in refreshHand. The content observer is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.NewsRestoreAdapter;
import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.adapter.PicRestoreGridAdapter;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.widgets.MyGridView;
import com.mitano.gold.widgets.PicViewPage;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.jalvarex.R;

/**
 * The activity is its own listener for both kinds of event: onClick handles only the back image,
 * and onItemClick serves both the news list and the picture grid, telling them apart by currIndex.
 */
public class RestoreActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backImg;// 返回button

	private RelativeLayout banner;

	private List<TextView> textViewLists;

	/**
	 * Theme code read from the surface table by setNewsSkinType: 0 is yellow, 1 is red, and any
	 * other value leaves the layout's own styling. onPageSelected reads it again to pick the title
	 * style.
	 */
	private int configration;

	private SurfaceDatabaseObserver observer;

	private ListView restoreListView;
	private NewsRestoreAdapter adapter;

	private TextView noContentList;
	private TextView noContentGrid;

	private MyGridView gridView;
	private PicRestoreGridAdapter picAdapter;

	/**
	 * Set to true only on the main thread, once a page's data is applied. The pool task reads them
	 * so that it skips a query that has already run.
	 */
	boolean isListLoad, isGridLoad;
	private PicViewPage viewPager;// tab centents
	/**
	 * Index of the page on screen (0 news, 1 pictures). It picks which title is highlighted and
	 * which branch of onItemClick runs.
	 */
	int currIndex = 0;// 当前of tab
	/**
	 * The field is created while the activity is built on the main thread, so posted runnables and
	 * sent messages run there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refreshHand(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore);
		initWidgets();
		setResolverListener();
	}

	private void initWidgets() {
		backImg = (ImageView) findViewById(R.id.backImgRestoreId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		banner = (RelativeLayout) findViewById(R.id.topId);

		findViewById(R.id.title0Id).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleRestored)).setText(R.string.restore);
		findViewById(R.id.infoImgResoreId).setVisibility(View.INVISIBLE);

		textViewLists = new ArrayList<TextView>();
		TextView newsText = (TextView) findViewById(R.id.textNews1);
		TextView picText = (TextView) findViewById(R.id.textPic2);
		textViewLists.add(newsText);
		textViewLists.add(picText);

		// Must come after both titles are added, because the styling methods call
		// textViewLists.get(currIndex).
		setNewsSkinType();
		newsText.setOnClickListener(new MyOnClickListener(0));
		picText.setOnClickListener(new MyOnClickListener(1));
		// 加载数据的ListView与GridView
		List<View> mListViews = new ArrayList<View>();// listViews
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Page order matters: index 0 is the news page and index 1 is the picture page, matching
		// the indexes used by MyOnClickListener and onPageSelected.
		View newsPage = mInflater.inflate(R.layout.restore_news_item, null);
		View picPage = mInflater.inflate(R.layout.pic_newest, null);
		mListViews.add(newsPage);
		mListViews.add(picPage);
		// Both pages use the same id for their empty-state text, so each one is looked up inside
		// its own page view, not through the activity.
		noContentList = (TextView) newsPage.findViewById(R.id.clickRefreshId);
		noContentGrid = (TextView) picPage.findViewById(R.id.clickRefreshId);

		PageFragmentAdapter mPageFragmentAdapter = new PageFragmentAdapter(mListViews);
		viewPager = (PicViewPage) findViewById(R.id.tabNewscontent_vpId);
		viewPager.setAdapter(mPageFragmentAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setContext(this);
		// The listener is attached after setCurrentItem(0), so no onPageSelected call arrives for
		// the first page; this is why findNativeNewsData is called directly below.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		gridView = (MyGridView) picPage.findViewById(R.id.picGridId);
		gridView.setOnItemClickListener(this);
		picAdapter = new PicRestoreGridAdapter(this);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(picAdapter);

		restoreListView = (ListView) newsPage.findViewById(R.id.restoreListId);
		restoreListView.setOnItemClickListener(this);
		adapter = new NewsRestoreAdapter(getApplicationContext());
		restoreListView.setAdapter(adapter);

		findNativeNewsData();
	}

	/**
	 * Queries synchronously on the calling thread. That is the main thread from initWidgets and a
	 * pool thread from the page listener; view changes are posted to the handler. isListLoad
	 * becomes true in both branches, so an empty result is not queried again.
	 */
	private void findNativeNewsData() {
		DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
		List<NewsModel> items = dbListener.findNewsRestore();
		if (items != null && items.size() > 0) {
			adapter.setItemTabLists(items);
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					isListLoad = true;
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					noContentList.setText("暂无收藏");
					noContentList.setVisibility(View.VISIBLE);
					isListLoad = true;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void setNewsSkinType() {
		DBListener dbListener = DBFactory.getDbListener(this);
		SurfaceVar var = dbListener.findSurfaceVar();
		// Stored in the field so that later page changes can restyle the titles with the same
		// theme.
		configration = var.surfaceVar;
		switch (configration) {
		case 0:
			setControlsYell();
			break;
		case 1:
			setControlsRed();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the yellow back icon and banner, then clears every title's background before
	 * highlighting the current one. For example, with currIndex 0, title 0 gets white text on
	 * news_titlebg and title 1 gets yellow text with no background.
	 */
	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);

		for (int i = 0; i < textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
		}
		textViewLists.get(currIndex).setBackgroundResource(R.drawable.news_titlebg);
	}

	/**
	 * Same as setControlsYell but with the red back icon, banner and highlight drawable; the text
	 * colors are the same.
	 */
	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);

		for (int i = 0; i < textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
		}
		textViewLists.get(currIndex).setBackgroundResource(R.drawable.news_titlebg_1);
	}

	private void setResolverListener() {
		// Notifications for this URI and any URI below it (the true argument) go to the observer.
		// The registration is undone in onDestroy.
		observer = new SurfaceDatabaseObserver(9, this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 应用程序左上角的图标，返回程序的状态
		case R.id.backImgRestoreId:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Restyles only the titles on a page change; the banner and back icon are left as they are.
	 * The parameter hides the currIndex field.
	 */
	private void setTitleThemeYel(int currIndex) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (currIndex == i) {
				textViewLists.get(currIndex).setTextColor(getResources().getColor(R.color.white));
				textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg);
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}

		}
	}

	/**
	 * Red-theme counterpart of setTitleThemeYel, using news_titlebg_1 as the highlight.
	 */
	private void setTitleThemeRed(int currIndex) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (currIndex == i) {
				textViewLists.get(currIndex).setTextColor(getResources().getColor(R.color.white));
				textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg_1);
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}

	/**
	 * Runs on a pool thread. On success it sends the items as message 19, and refreshHand then sets
	 * them on the adapter, notifies it and sets isGridLoad. On an empty result isGridLoad stays
	 * false, so the query runs again on each return to the tab.
	 */
	protected void getNativePicData() {
		DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
		List<PicNewestModel> items = dbListener.findPicRestore();
		if (items != null && items.size() > 0) {
			Message msg = Message.obtain();
			msg.obj = items;
			msg.what = 19;
			handler.sendMessage(msg);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					noContentGrid.setText("暂无收藏");
					noContentGrid.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	/**
	 * 点击标签切换分页
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * Page this title selects: 0 for news, 1 for pictures.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * 分页
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Updated first, so that item clicks made from now on go to the right branch.
			currIndex = position;
			switch (configration) {
			case 0:
				setTitleThemeYel(position);
				break;
			case 1:
				setTitleThemeRed(position);
				break;
			default:
				break;
			}

			// For example, selecting page 1 under theme 1 gives title 1 white text on
			// news_titlebg_1 and title 0 yellow text; 300 ms later the pool runs getNativePicData
			// if isGridLoad is still false.
			exuteSIgnWebOperator(position);
		}

		private void exuteSIgnWebOperator(final int position) {
			ThreadPoolManager pool = ThreadPoolManager.getInstance();
			pool.addTask(new Runnable() {
				@Override
				public void run() {
					// 稍等后查询本地数据
					try {
						// If the sleep is interrupted, the trace is printed and the query still
						// runs.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					switch (position) {
					case 0:
						if (!isListLoad) {
							findNativeNewsData();
						}
						break;
					case 1:
						if (!isGridLoad) {
							getNativePicData();
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the list and the grid send clicks here, so the current page decides how the item is
		// cast.
		if (currIndex == 0) {
			NewsModel model = (NewsModel) parent.getAdapter().getItem(position);
			if (model == null) {
				handler.sendEmptyMessage(15);
			} else {
				// Only types 0 and 1 open the web detail screen; any other value does nothing.
				int type = model.list_4;
				switch (type) {
				case 0:
				case 1:
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("NewsModel", model);
					intent.setClass(getApplicationContext(), NewsItemWebActivity.class);
					// A channelId containing "jpg" opens with type 7 and any other with type 4,
					// e.g. "x.jpg" gives 7.
					if (model.channelId.indexOf("jpg") != -1) {
						intent.putExtra("type", 7);
					} else {
						intent.putExtra("type", 4);
					}
					startActivity(intent);
					break;
				default:
					break;

				}
			}
		} else {
			PicNewestModel picModel = (PicNewestModel) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PicRestoreItemActivity.class);
			intent.putExtra("PicNewestImgItemActivity", picModel);
			// Starting an activity from the application context, not the activity, needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * Runs on the main thread. Only what 19 is handled; obj must be the List<PicNewestModel> that
	 * getNativePicData sends, because the cast is unchecked.
	 */
	protected void refreshHand(Message msg) {
		switch (msg.what) {
		case 19:
			picAdapter.setPicModels((List<PicNewestModel>) msg.obj);
			picAdapter.notifyDataSetChanged();
			isGridLoad = true;
			break;

		default:
			break;
		}
	}
}

/*
 * Shows a news screen: a horizontal strip of channel titles over a pager that holds one pull-down
 * list per channel, with an image carousel header on the first list. Network work runs as
 * ThreadPoolManager tasks that post results to handler as message codes (13 channels, 19 first
 * page, 20 next page, 38 carousel, 39 video URL, 12 offline start, 14 to 17 errors), and
 * refreshHand applies them to the views on the handler's thread. The channel list loads first, and
 * handling it builds the titles and pages, which in turn request the first channel's items and the
 * carousel. Page switches, pull-to-refresh and load-more share one NewsAdapter and one item list,
 * the currIndex pager position and the pageCount counter. Skin and font size come from the intent
 * and from a database watched through a content observer, and the popup menu is tracked through
 * GlobleData.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.NewsAdapter;
import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.ImageEditor;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.widgets.NewsItemViewPage;
import com.mitano.gold.widgets.NewsViewPage;
import com.mitano.gold.widgets.PulldownListView;
import com.mitano.gold.widgets.PulldownListView.IXListViewListener;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

import org.json.JSONException;

/**
 * 描述:新闻模块
 */
public class NewsActivity extends Activity implements OnClickListener,
		OnTouchListener, IXListViewListener, OnItemClickListener {
	/**
	 * The popup menu built by setInfoAnimaEvents; dismissPopup and the info button close it and
	 * keep GlobleData.ISPOPVISABLE in step with it.
	 */
	private PopupWindow mPopupWindow;// 弹出菜单
	private Animation animation = null;
	private View contentView;
	/**
	 * Quarter of the screen width and its half, set in initSignTitle; width is used to scroll the
	 * title strip.
	 */
	private int width, halfWidth;
	/**
	 * Pager position of the shown channel page. Pager position 0 is a placeholder, so the channel
	 * index into newsLists and textViewLists is currIndex - 1, and the starting value 1 means the
	 * first channel.
	 */
	private int currIndex = 1;

	private LinearLayout barLayout;
	private ProgressBar loadingBar;

	/**
	 * The list on the page now shown; item results for any other list are dropped by comparing
	 * against it.
	 */
	private PulldownListView newsListView;// 新闻
	private NewsAdapter newsAdapter;
	private SurfaceDatabaseObserver observer;
	private RelativeLayout bannerLay;

	/**
	 * Channel list from the server with the composite channel inserted at index 0; its order
	 * matches the title views and the pager pages.
	 */
	private List<NewsModel> newsLists;// 第一次加载新闻列表
	/**
	 * The one item list handed to the shared newsAdapter; a first page replaces its contents, a
	 * further page is appended.
	 */
	private List<NewsModel> itemTabLists;// 第二次加载新闻标签列表
	private List<PulldownListView> listVewLists;// 可左右滑动的listVew

	private Dialog dialog;

	/**
	 * Skin number, 0 or 1, first read from the intent and later from the database; it picks the
	 * banner and title backgrounds.
	 */
	private int configration;
	private int thirdWidth;
	/**
	 * Becomes true once the channel list has been handled; until then every error code also shows
	 * the tap-to-refresh text.
	 */
	private boolean isLoadTitle;
	private TextView refreshText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// The layout must be set before initWidgets looks up its views; the content observer is
		// registered last.
		initWidgets();
		setResolverListener();
	}

	private void initWidgets() {
		// Page and toast state are reset before any request is queued, because the first-page
		// request reads pageCount.
		pageCount = 1;
		isLoadTitle = false;
		isShowingToast = true;
		modelPics = new ArrayList<NewsModel>();
		findViewById(R.id.infoImgId).setOnClickListener(this);
		findViewById(R.id.rightImgId).setOnClickListener(this);
		// netView must be found before reqeustInitData runs, since its online branch hides it at
		// once and its failure paths show it later.
		netView = findViewById(R.id.includeNetLayoutId);
		bannerLay = (RelativeLayout) findViewById(R.id.topId);
		setBannerlybg(bannerLay);
		refreshText = (TextView) findViewById(R.id.clickRefreshId);
		refreshText.setOnClickListener(this);
		bannerLay.setOnTouchListener(this);
		netView.setOnClickListener(this);
		newsLists = new LinkedList<NewsModel>();
		itemTabLists = new LinkedList<NewsModel>();
		// The loading bar stays visible until the first refreshHand call hides it, whatever the
		// result code.
		showLoadingBar(View.VISIBLE);
		reqeustInitData();
	}

	private void reqeustInitData(){
		// Online, the channel list is fetched on a pool thread and arrives as code 13. Offline,
		// the skin is applied from the database and after one second code 12 shows the no-network
		// bar and the refresh text.
		showProgressBar(View.VISIBLE);
		// 检测是否有网络
		boolean isNetFlag = HttpUtil.CheckNetworkState(NewsActivity.this);
		if (isNetFlag) {
			netView.setVisibility(View.GONE);
			// 如果联网，请求服务器端获取数据
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				public void run() {
					requestTitleWebData();
				}
			});
		}else{
			// With no channel list yet, textViewLists and newsAdapter are null, so only the banner
			// background is set here.
			setNewsSkinType();
			// The Timer thread only posts message 12, then ends. All view changes happen later in
			// refreshHand on the handler's thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					Message msg = Message.obtain();
					msg.obj = contentView;
					msg.what = 12;
					handler.sendMessage(msg);
				}
			}, 1000);
		}
	}
	/**
	 * Sets the banner from the "configration" intent extra: 0 gives title_bar, 1 gives
	 * title_bar_1, and any other value keeps the layout's own background. The value is also kept
	 * in configration.
	 */
	private void setBannerlybg(RelativeLayout bannerLay) {
		bannerLay.setVisibility(View.VISIBLE);
		configration = getIntent().getIntExtra("configration", 0);
		switch (configration) {
		case 0:
			bannerLay.setBackgroundResource(R.drawable.title_bar);
			break;
		case 1:
			bannerLay.setBackgroundResource(R.drawable.title_bar_1);
			break;
		}
	}

	/**
	 * Looks the view up once and caches it; showProgressBar uses the same lazy lookup.
	 */
	private void showLoadingBar(int visibility) {
		if (loadingBar == null) {
			loadingBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
		}
		loadingBar.setVisibility(visibility);
	}

	/**
	 * 请求服务器数据,取新闻频道列表
	 */
	protected void requestTitleWebData() {
		// Runs on a pool thread. The parser callback hands the channel list to the handler as code
		// 13; each failure type maps to its own code (URL 14, I/O 15, other 16, JSON 17) and also
		// posts the no-network bar.
		try {
			String newsUrl = UrlUtil.getNewsTitleUrl();
			String newsResult = HttpUtil.sendGetMethodsRequest(newsUrl);
			JsonParserUtil.parseNewsTitle(newsResult,
					new ParseCallBack<List<NewsModel>>() {
						public void parseJson(List<NewsModel> model) {
							Message msg = Message.obtain();
							msg.obj = model;
							msg.what = 13;
							handler.sendMessage(msg);
						}
					});
		} catch (UrlException e) {
			showNetView();
			e.printStackTrace();
			handler.sendEmptyMessage(14);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(17);
			showNetView();
		} catch (IOException e) {
			showNetView();
			e.printStackTrace();
			handler.sendEmptyMessage(15);
		} catch (Exception e) {
			showNetView();
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Called from pool threads, so the visibility change is posted to the handler's thread instead
	 * of being made directly.
	 */
	private void showNetView() {
		handler.post(new Runnable() {
			public void run() {
				netView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 请求网络服务器 数据
	 */
	protected void requestItemWebData(final int type, final int pageCount,
			final NewsModel model, final PulldownListView listView) {
		// Runs on a pool thread for the given list; type is 19 (first page, replacing the items)
		// or 20 (next page, appended). Error codes are sent without the list check, so they act on
		// whatever list is shown.
		try {
			String newsItemTabUrl = UrlUtil.getNewsItemSignUrl(
					model.channelId, pageCount);
			Log.i("news", "news url = " + newsItemTabUrl);

			// 请求服务器获取数据
			String newsResult = HttpUtil
					.sendGetMethodsRequest(newsItemTabUrl);
			JsonParserUtil.parseNewsTitle(newsResult,
					new ParseCallBack<List<NewsModel>>() {
						public void parseJson(List<NewsModel> items) {
							// Handled on the UI thread only while the list this page was requested
							// for is still the one shown; a page for a list left since is dropped.
							final Message msg = Message.obtain();
							msg.obj = items;
							switch (type) {
							case 19:// 第一次访问标签加载数据
								msg.what = 19;
								break;

							case 20:// 上拉加载更多
								msg.what = 20;
								break;
							}
							// msg is never sent; it only carries the code and items into
							// refreshHand inside this posted Runnable.
							handler.post(new Runnable() {
								public void run() {
									if (newsListView == listView) {
										refreshHand(msg);
									}
								}
							});
						}
					});
		} catch (UrlException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(14);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(17);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};

	/**
	 * 描述:progressBar显示、
	 * @param visibility
	 */
	private void showProgressBar(int visibility) {
		if (barLayout == null) {
			barLayout = (LinearLayout) findViewById(R.id.progressLayoutId);
		}
		barLayout.setVisibility(visibility);
	}

	/**
	 * One title TextView per channel, in channel order; null until the channel list has arrived,
	 * which the skin methods check.
	 */
	private List<TextView> textViewLists;

	/**
	 * 设置隐藏动画dialog
	 */
	private void closeAnimaDialog() {
		// Used for the offline start (code 12): after 300 ms the progress layout is hidden and the
		// no-network bar and the tap-to-refresh text appear.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showProgressBar(View.GONE);
				netView.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.VISIBLE);
			}
		}, 300);
	}

	/**
	 * 描述:切换标题
	 * @param channels
	 */
	private void initSignTitle(List<NewsModel> channels) {
		// Each channel tab gets a TextView whose id and list position equal its index in
		// channels. Title styling and the scroll math rely on that match. For example, on a 720
		// px wide screen, width is 180, halfWidth is 90 and thirdWidth is 60.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenW = dm.widthPixels;
		width = screenW / 4;
		halfWidth = width / 2;
		thirdWidth = width / 3;
		scrollView = (HorizontalScrollView) findViewById(R.id.signHorzonId);
		scrollView.setVisibility(View.VISIBLE);
		textViewLists = new ArrayList<TextView>();
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.signLayoutId);
		titleLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
		// Text size is 14 dip, or 16 dip when the screen is wider than 540 px.
		int size = 14;
		if (screenW > 540) {
			size = 16;
		}
		for (int i = 0; i < channels.size(); i++) {
			String title = channels.get(i).title;
			TextView titleText = new TextView(this);
			titleText.setText(title);
			// The id equals the channel index, starting at 0.
			titleText.setId(i);
			// Touching a title closes the popup; onTouch returns false, so the click listener set
			// below still fires.
			titleText.setOnTouchListener(this);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			titleText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int top = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
							.getDisplayMetrics());
			int left = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
							.getDisplayMetrics());
			titleText.setPadding(left, top, left, top);
			titleText.setTextColor(getResources().getColor(R.color.yellow));
			titleText.setOnClickListener(new MyOnClickListener(i));
			titleLayout.addView(titleText, params);
			textViewLists.add(titleText);
		}
	}

	/**
	 * Jumps the pager to a title's page. Pager positions are the channel index plus one because of
	 * the leading placeholder, so the title at index 2 selects position 3.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			itemNewsPager.setCurrentItem(index + 1);
			// Sets the shared static flag that fillDataOnPressPage reads to decide whether to
			// clear the items and show the loading bar.
			NewsViewPage.isCansCroll = true;
		}
	}

	private HorizontalScrollView scrollView;
	/**
	 * Carousel header, inflated once in inititemNewsPagers and attached only to the first
	 * channel's list; setHeadViewData fills it.
	 */
	View head;

	/**
	 * 描述:初始化新闻item
	 * @param channels
	 */
	private void inititemNewsPagers(List<NewsModel> channels) {
		// Pages are a placeholder, one page per channel and a closing placeholder: with 5 channels
		// there are 7 pages and positions 1 to 5 hold channels. NewsOnPageChangeListener turns
		// away from the two placeholders.
		mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		mListViews.add(inflater.inflate(R.layout.placeholder, null));
		for (int i = 0; i < channels.size(); i++) {
			View item = inflater.inflate(R.layout.news_item, null);
			mListViews.add(item);
		}
		mListViews.add(inflater.inflate(R.layout.placeholder, null));
		PageFragmentAdapter adapter = new PageFragmentAdapter(mListViews);
		itemNewsPager = (NewsViewPage) findViewById(R.id.newscontent_vpId);
		itemNewsPager.setAdapter(adapter);
		itemNewsPager.setCurrentItem(1);
		itemNewsPager.setOnPageChangeListener(new NewsOnPageChangeListener());
		itemNewsPager.setChildSize(mListViews.size());
		listVewLists = new ArrayList<PulldownListView>();
		// head must exist before the carousel result (code 38) is handled, because setHeadViewData
		// looks up its views in it.
		head = inflater.inflate(R.layout.news_head, null);
		requestThreePics();// 请求headview 数据	
		// 第一个频道页(索引0为占位页)
		final View item = mListViews.get(1);
		newsListView = (PulldownListView) item
				.findViewById(R.id.defListViewId);
		newsListView.setXListViewListener(this);
		newsListView.setPullLoadEnable(false);
		newsListView.setOnItemClickListener(this);
		// One NewsAdapter is created here and later moved onto each channel page's list in turn.
		newsAdapter = new NewsAdapter(this);
		// channels.get(0) always exists here, because refreshHand inserts the composite channel
		// before calling this.
		initItemListView(item, head, channels.get(0), newsAdapter,
				newsListView);
	}

	/**
	 * Wires a channel list and queues its first-page request (code 19) with the current pageCount;
	 * the list itself is passed so the result is shown only while it is still the current list.
	 */
	private void initItemListView(final View item, final View head,
			final NewsModel newsModel, NewsAdapter adapter,
			final PulldownListView listView) {
		// The header is added before setAdapter, as older ListView versions reject a header added
		// after the adapter.
		listView.addHeaderView(head);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listVewLists.add(listView);// 保存listview
		ThreadPoolManager manager = ThreadPoolManager.getInstance();
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				requestItemWebData(19, pageCount, newsModel, listView);
			}
		});
	}

	/**
	 * Wires a list with the shared listeners but no header; unlike the overload above it queues no
	 * request.
	 */
	private void initItemListView(View item, NewsAdapter newsAdapter2,
			PulldownListView newsListViewId) {
		newsListViewId.setAdapter(newsAdapter2);
		newsListViewId.setOnTouchListener(this);
		newsListViewId.setXListViewListener(this);
		newsListViewId.setPullLoadEnable(false);
	}

	/**
	 * Builds the carousel from modelPics: one image page per model, the titles as captions and
	 * each model's channelId as the image path. Only the first picture is loaded here; the others
	 * load when their page is selected.
	 */
	private void setHeadViewData() {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		List<View> views = new ArrayList<View>();
		dotStrs = new String[modelPics.size()];
		displayImgs = new ArrayList<ImageView>(modelPics.size());
		imageUrlLists = new ArrayList<String>(modelPics.size());
		for (int i = 0; i < modelPics.size(); i++) {
			NewsModel model = modelPics.get(i);
			dotStrs[i] = model.title;
			View page = inflater.inflate(R.layout.news_item_img, null);
			ImageView item = (ImageView) page.findViewById(R.id.picSingleId);
			displayImgs.add(item);
			views.add(page);
			imageUrlLists.add(model.channelId);
		}
		NewsItemViewPage itemViewPage = (NewsItemViewPage) head
				.findViewById(R.id.newsItemViewPageId);
		itemViewPage.setSize(modelPics.size());
		PageFragmentAdapter adapter = new PageFragmentAdapter(views);
		itemViewPage.setAdapter(adapter);
		itemViewPage.setCurrentItem(0);
		itemViewPage
				.setOnPageChangeListener(new NewsItemOnPageChangeListener());
		dotImgs = new ArrayList<ImageView>(modelPics.size());
		dotText = (TextView) head.findViewById(R.id.dotTextId);
		// Dots and caption are set only when there is at least one picture; with none,
		// requestSingleImg returns at once because imageUrlLists is empty.
		if (dotStrs != null && dotStrs.length > 0) {
			dotText.setText(dotStrs[0]);
			dotLayout = (LinearLayout) head
					.findViewById(R.id.photoImgCountsId);
			dotImgs = setDotCountState(dotImgs, dotStrs.length, dotLayout);
			setDotImgAndTextTitle(0, dotText, dotStrs, dotImgs);
		}
		// 请求单张图片
		requestSingleImg(0);
	}

	class NewsItemOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int item) {
			// On each carousel page change the highlighted dot and caption move, that page's
			// picture is loaded and the popup closes.
			setDotImgAndTextTitle(item, dotText, dotStrs, dotImgs);
			requestSingleImg(item);
			dismissPopup();
		}
	}

	/**
	 * Loads the picture at index i from the server path plus its stored relative path, and makes a
	 * tap open NewsItemWebActivity with type 7 and that model. It runs again each time the page is
	 * selected, repeating the load and the listener.
	 */
	private void requestSingleImg(final int i) {
		if (imageUrlLists == null || imageUrlLists.size() == 0) {
			return;
		}
		try {
			ImageEditor.getInstance().displayImage(
					UrlUtil.getServerPath() + imageUrlLists.get(i),
					displayImgs.get(i));
		} catch (UrlException e) {
			e.printStackTrace();
		}
		displayImgs.get(i).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 7);
				intent.putExtra("NewsModel", modelPics.get(i));
				intent.setClass(getApplicationContext(),
						NewsItemWebActivity.class);
				startActivity(intent);
				dismissPopup();
			}
		});
	}

	/**
	 * Does nothing when offline. The result arrives as code 38; a JSONException has no branch of
	 * its own here, so a parse failure reaches the last branch and reports code 16.
	 */
	private void requestThreePics() {
		boolean isNetFlag = HttpUtil
				.CheckNetworkState(getApplicationContext());
		if (isNetFlag) {
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				public void run() {
					try {
						String threeUrl = UrlUtil.getThreePicUrl();
						String threeJson = HttpUtil
								.sendGetMethodsRequest(threeUrl);
						JsonParserUtil.parseNewsTitle(threeJson,
								new ParseCallBack<List<NewsModel>>() {

									public void parseJson(List<NewsModel> pics) {
										Message msg = Message.obtain();
										msg.obj = pics;
										msg.what = 38;
										handler.sendMessage(msg);
									}
								});
					} catch (UrlException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(14);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(15);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(16);
					}
				}

			});
		}
	}

	/**
	 * 描述:设置点显示文字，图片选中效果
	 * @param index
	 * @param textView
	 * @param strs
	 * @param imgLists
	 */
	private void setDotImgAndTextTitle(int index, TextView textView,
			String[] strs, List<ImageView> imgLists) {
		// imgLists and strs are indexed together, so strs must hold at least as many entries as
		// there are dots.
		for (int i = 0; i < imgLists.size(); i++) {
			if (i == index) {
				imgLists.get(index).setBackgroundResource(
						R.drawable.item_left_icon);
				textView.setText(strs[index]);
			} else {
				imgLists.get(i).setBackgroundResource(
						R.drawable.item_left_icon_1);
			}
		}
	}

	LinearLayout dotLayout;
	String[] dotStrs;
	List<ImageView> dotImgs;
	private NewsViewPage itemNewsPager;
	List<ImageView> displayImgs;
	List<String> imageUrlLists;
	List<NewsModel> modelPics;
	private View netView;
	TextView dotText;
	List<View> mListViews;

	/**
	 * 描述:装载图片、文字点indicator
	 * @param dotImgs
	 * @param count
	 * @param dotLayout
	 */
	private List<ImageView> setDotCountState(List<ImageView> dotImgs,
			final int count, LinearLayout dotLayout) {
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setGravity(Gravity.CENTER);
		dotLayout.setPadding(0, 0, 5, 0);
		// Each dot is 11 by 11 px with a 3 px left margin; the first dot starts highlighted to
		// match the caption set for page 0.
		LayoutParams params = new LayoutParams(11, 11);
		params.leftMargin = 3;
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this);
			dotLayout.addView(imageView, params);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.item_left_icon);
			} else {
				imageView.setBackgroundResource(R.drawable.item_left_icon_1);
			}
			dotImgs.add(imageView);
		}
		return dotImgs;
	}

	/**
	 * 描述:监听读取数据库中的信息
	 */
	private void setResolverListener() {
		// Watches the surface table and its descendants through SurfaceDatabaseObserver; onDestroy
		// unregisters it.
		observer = new SurfaceDatabaseObserver(4, this, new Handler());
		ContentResolver resolver = getApplicationContext()
				.getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}

	/**
	 * 描述:根据切不同的皮肤设置不同的图片
	 */
	public void setNewsSkinType() {
		// Reads skin number and font size from the database; skin 0 applies the yellow styling,
		// skin 1 the red, and other values change no colours. The font size reaches the adapter
		// only once it exists.
		if (bannerLay == null) {
			bannerLay = (RelativeLayout) findViewById(R.id.topId);
		}
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar var = listener.findSurfaceVar();
		configration = var.surfaceVar;
		switch (configration) {
		case 0:
			setControlsYell();
			break;
		case 1:
			setControlsRed();
			break;
		}
		int fontSize = var.fontSize;
		if (newsAdapter != null) {
			newsAdapter.setFontSize(fontSize);
			newsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Yellow skin: the title at currIndex - 1 is white with a background sized by title length,
	 * the rest yellow with none. With currIndex 1 the composite title "综合" has 2 characters, so
	 * news_titlebg is used; a title of 4 or more characters gets news_titlebg4.
	 */
	private void setControlsYell() {
		bannerLay.setBackgroundResource(R.drawable.title_bar);
		if (textViewLists != null) {
			for (int i = 0; i < textViewLists.size(); i++) {
				if (i == currIndex - 1) {
					textViewLists.get(currIndex - 1).setTextColor(
							getResources().getColor(R.color.white));
				} else {
					textViewLists.get(i).setTextColor(
							getResources().getColor(R.color.yellow));
				}
				textViewLists.get(i).setBackgroundResource(0);
				textViewLists.get(i).invalidate();
			}
			if (newsLists.get(currIndex - 1).title.length() >= 4) {
				textViewLists.get(currIndex - 1).setBackgroundResource(
						R.drawable.news_titlebg4);
			} else {
				textViewLists.get(currIndex - 1).setBackgroundResource(
						R.drawable.news_titlebg);
			}
			textViewLists.get(currIndex - 1).invalidate();
		}
	}

	/**
	 * Red skin: as the yellow version, except the selected title gets news_titlebg_1 whatever its
	 * length.
	 */
	private void setControlsRed() {
		bannerLay.setBackgroundResource(R.drawable.title_bar_1);
		if (textViewLists != null) {
			for (int i = 0; i < textViewLists.size(); i++) {
				if (i == currIndex - 1) {
					textViewLists.get(i).setTextColor(
							getResources().getColor(R.color.white));
				} else {
					textViewLists.get(i).setTextColor(
							getResources().getColor(R.color.yellow));
				}
				textViewLists.get(i).setBackgroundResource(0);
				textViewLists.get(i).invalidate();
			}
			textViewLists.get(currIndex - 1).setBackgroundResource(
					R.drawable.news_titlebg_1);
			textViewLists.get(currIndex - 1).invalidate();
		}
	}

	// 友盟
	@Override
	protected void onResume() {
		if (null != animation) {
			animation.setDuration(0);
		}
		// MobclickAgent.onResume here and onPause below are paired so the library sees each span
		// the screen is in the foreground.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	class NewsOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int item) {
			// Placeholders are left at once: selecting position 0 moves to 1, and selecting the
			// last position moves to the one before it, so with 7 pages a swipe to 6 lands on 5.
			if (item == 0) {
				itemNewsPager.setCurrentItem(1);
			} else if (item == mListViews.size() - 1) {
				itemNewsPager.setCurrentItem(mListViews.size() - 2);
			} else {
				// Returns without changes if the pager's current item is a placeholder position at
				// this moment.
				if (itemNewsPager.getCurrentItem() > mListViews.size() - 2||
						itemNewsPager.getCurrentItem() < 1) {
					return;
				}
				// A new channel resets paging to the first page and makes newsListView this page's
				// list, so later results, refresh and load-more act on it.
				currIndex = item;
				pageCount = 1;
				isShowingToast = true;
				int scrollX = 0;
				final View page = mListViews.get(item);
				newsListView = (PulldownListView) page
						.findViewById(R.id.defListViewId);
				newsListView.setXListViewListener(NewsActivity.this);
				newsListView.setPullLoadEnable(false);
				newsListView.setOnItemClickListener(NewsActivity.this);				
				if (NewsViewPage.scrollOrention) {
					// The scroll depends on direction. For example, with width 180 and
					// thirdWidth 60, moving to page 5 in one direction gives 180 * 1 + 120 = 300
					// px. Moving to page 3 in the other gives 180 * 1 - 60 = 120 px.
					scrollX = width * (currIndex - 4) + thirdWidth * 2;
				} else {
					scrollX = width * (currIndex - 2) - thirdWidth;
				}
				scrollView.smoothScrollTo(scrollX, scrollView.getScrollY());
				// item - 1 turns the pager position back into the channel index used by the title
				// methods and fillDataOnPressPage.
				switch (configration) {
				case 0:
					setTitleThemeYel(item - 1);
					break;
				case 1:
					setTitleThemeRed(item - 1);
					break;
				}			
				fillDataOnPressPage(item - 1, newsListView);
			}
		}
	}

	/**
	 * 描述:左右滑动后上拉，下载显示数据
	 * @param channelIndex 频道索引
	 * @param listView 
	 */
	public void fillDataOnPressPage(int channelIndex, final PulldownListView listView) {
		// channelIndex is the pager position minus one. The shared adapter is moved onto this
		// page's list, and the first page is fetched as code 19 after a 200 ms pause on the pool
		// thread, with the pageCount read when the task runs.
		final NewsModel model = newsLists.get(channelIndex);
		if (model == null || model.channelId == null || newsAdapter == null ||
				newsLists == null) {
			return;
		} else {
			listView.setAdapter(newsAdapter);
			// When NewsViewPage.isCansCroll is set, as a title tap does, the old items are cleared
			// and the loading bar shown; otherwise the previous channel's items stay until the new
			// ones arrive.
			if (NewsViewPage.isCansCroll) {
				itemTabLists.clear();
				showLoadingBar(View.VISIBLE);
			}
			newsAdapter.notifyDataSetChanged();
			listView.invalidate();
			// 开启线程请求改标签下数据
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					requestItemWebData(19, pageCount, model, listView);
				}
			});
		}
	}

	/**
	 * item is the channel index. The selected title turns white with a background chosen by title
	 * length (4 or more characters gets the wide one); the others turn yellow with no background.
	 * setTitleThemeRed does the same with the red drawables.
	 */
	private void setTitleThemeYel(int item) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (item == i) {
				textViewLists.get(item).setTextColor(
						getResources().getColor(R.color.white));
				if (newsLists.get(i).title.length() >= 4) {
					textViewLists.get(i).setBackgroundResource(
							R.drawable.news_titlebg4);
				} else {
					textViewLists.get(i).setBackgroundResource(
							R.drawable.news_titlebg);
				}
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}

	private void setTitleThemeRed(int item) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (item == i) {
				textViewLists.get(item).setTextColor(
						getResources().getColor(R.color.white));
				if (newsLists.get(i).title.length() >= 4) {
					textViewLists.get(i).setBackgroundResource(
							R.drawable.news_titlebg4_1);
				} else {
					textViewLists.get(i).setBackgroundResource(
							R.drawable.news_titlebg_1);
				}
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Menu entries open their screen and close the popup. The info and right buttons toggle
		// the popup through GlobleData.ISPOPVISABLE, the no-network bar opens wireless settings,
		// and the refresh text hides itself and the bar and retries the initial load.
		switch (v.getId()) {
		case R.id.aboutImgId:
			GoldUtils.startActivity(this, AboutActivity.class);
			dismissPopup();
			break;
		case R.id.setImgId:
			GoldUtils.startActivity(this, SetActivity.class);
			dismissPopup();
			break;
		case R.id.newUserImgId:
			GoldUtils.startActivity(this, NewUserActivity.class);
			dismissPopup();
			break;
		case R.id.resoteImgId:
			GoldUtils.startActivity(this, RestoreActivity.class);
			dismissPopup();
			break;
		case R.id.rightImgId:
		case R.id.infoImgId:
			if (!GlobleData.ISPOPVISABLE) {
				GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
				setInfoAnimaEvents();//弹出动画
			} else {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
				}
			}
			break;
		case R.id.includeNetLayoutId:
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.clickRefreshId:
			refreshText.setVisibility(View.GONE);
			netView.setVisibility(View.GONE);
			reqeustInitData();
			break;
		}
	}

	/**
	 * Builds a new popup each time it opens; it is not focusable, has a transparent background and
	 * is shown 310 by 95 px from the top-gravity position of the page. It is stored in GlobleData
	 * so onKeyDown can dismiss it.
	 */
	private void setInfoAnimaEvents() {
		View inflate = View.inflate(getApplicationContext(),
				R.layout.pop_info, null);
		inflate.findViewById(R.id.setImgId).setOnClickListener(this);
		inflate.findViewById(R.id.resoteImgId).setOnClickListener(this);
		inflate.findViewById(R.id.newUserImgId).setOnClickListener(this);
		inflate.findViewById(R.id.aboutImgId).setOnClickListener(this);
		RelativeLayout page = (RelativeLayout) findViewById(R.id.newsRelativeId);
		mPopupWindow = new PopupWindow(inflate,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popu);
		mPopupWindow.showAtLocation(page, Gravity.TOP, 310,
				95);
		GlobleData.POPUPWINDOW = mPopupWindow;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer that onCreate registered through setResolverListener.
		getApplicationContext().getContentResolver()
				.unregisterContentObserver(observer);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismissPopup();
		return false;
	}

	private void dismissPopup() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			GlobleData.ISPOPVISABLE = false;
		}
	}

	boolean isShowingToast;
	/**
	 * Number of the last page loaded for the shown list: set to 1 on a page switch or refresh and
	 * raised by one when a code 20 result arrives.
	 */
	private int pageCount;

	/**
	 * 下拉刷新数据
	 */
	public void onRefresh() {
		// Online, a pool task fetches page 1 of the current channel again as code 19. Any
		// exception there, such as an index out of range while the channel list is empty, shows a
		// toast and selects the current page again. Offline, the indicators stop, the no-network
		// bar shows and a toast explains.
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(this);
		if (isNetFlag) {
			netView.setVisibility(View.GONE);
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				public void run() {
					try {
						final NewsModel model = newsLists.get(currIndex - 1);
						if (model == null) {
							stopNotifySign();
							return;
						} else {
							pageCount = 1;
							// newsListView is read on the pool thread, so the request targets the
							// list shown when the task runs.
							requestItemWebData(19, pageCount, model, newsListView);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							public void run() {
								CommonUtil.showToast(getApplicationContext(),
										"参数获取错误,请重试!");
								stopNotifySign();
								itemNewsPager.setCurrentItem(currIndex);
							}
						});
						return;
					}
				}
			});
		} else {
			stopNotifySign();
			netView.setVisibility(View.VISIBLE);
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes any popup recorded in GlobleData and clears the flag; normal back
			// handling then goes on.
			if (GlobleData.POPUPWINDOW != null) {
				GlobleData.POPUPWINDOW.dismiss();
			}
			GlobleData.ISPOPVISABLE = false;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items come from the list's own adapter, so header rows count in position. A null item
		// shows the code 15 error. Field list_4 picks the action: 0 or 1 open the article in
		// NewsItemWebActivity with type 4, 2 asks before playing a video when online, and any
		// other value does nothing.
		NewsModel model = (NewsModel) parent.getAdapter().getItem(position);
		if (model == null) {
			handler.sendEmptyMessage(15);
		} else {
			int type = model.list_4;
			Intent intent;
			switch (type) {

			case 0:
			case 1:
				intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("NewsModel",
						model);
				intent.putExtra("type", 4);
				intent.setClass(getApplicationContext(),
						NewsItemWebActivity.class);
				startActivity(intent);				
				break;
			case 2:
				boolean isNetFlag = HttpUtil
						.CheckNetworkState(getApplicationContext());
				if (isNetFlag) {
					showDilog2SeeVideo(model.channelId);
				} else {
					CommonUtil.showToast(getApplicationContext(),
							R.string.noCurrentNet);
				}
				break;
			}
		}
	}

	private void showDilog2SeeVideo(String channelId) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.def_2_alertdialog, null);
		// Builder.show() creates and shows an empty dialog whose content is then replaced by the
		// custom layout at a fixed width. This local dialog is not the dialog field, so the error
		// codes in refreshHand do not cancel it.
		final Dialog dialog = new AlertDialog.Builder(this).show();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.alertdialogwidth),
				LayoutParams.WRAP_CONTENT);
		Animation mBigAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scalebig);
		contentView.startAnimation(mBigAnimation);
		dialog.setContentView(contentView, layoutParams);
		dialog.show();
		((TextView) contentView.findViewById(R.id.notifTitleTextId))
				.setText("播放提示");
		((TextView) contentView.findViewById(R.id.notifMsgTextId))
				.setText("播放视频需要从网络下载较大数据量,请确认是否播放");
		Button okBtn = (Button) contentView.findViewById(R.id.okBtnId);
		okBtn.setText("播放");
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtnId);
		cancelBtn.setText("不播放");
		// Both buttons use the same listener class, which tells them apart by view id.
		okBtn.setOnClickListener(new CancelClicke(dialog, channelId));
		cancelBtn.setOnClickListener(new CancelClicke(dialog, channelId));
	}

	/**
	 * 去播放视频
	 * 
	 * @param url
	 */
	private void playVideo(String url) throws UrlException {
		// The full path is built from the server path; a UrlException from it reaches refreshHand,
		// which only logs it.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("videoPath", UrlUtil.getServerPath() + url);
		intent.setClass(getApplicationContext(), NewsVideoActivity.class);
		startActivity(intent);
	}

	/**
	 * 请求网络服务器 数据
	 */
	protected void requestNewsTabHtml(String videokey) {
		// Runs on a pool thread, asks the server for the video URL of videokey and passes it to
		// refreshHand as code 39, which starts NewsVideoActivity. As in requestThreePics, a
		// JSONException reaches the last branch as code 16.
		try {
			String newsItemTabUrl = UrlUtil.getNewItemHtmlUrl(videokey);
			// 请求服务器获取数据
			String newsResult = HttpUtil
					.sendGetMethodsRequest(newsItemTabUrl);
			JsonParserUtil.parseNewTabItem(newsResult,
					new ParseCallBack<String>() {
						public void parseJson(String videoUrl) {
							Message msg = Message.obtain();
							msg.obj = videoUrl;
							msg.what = 39;
							handler.sendMessage(msg);
						}
					});
		} catch (UrlException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(14);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Play cancels the dialog and fetches the video URL on a pool thread; cancel only closes the
	 * dialog.
	 */
	class CancelClicke implements OnClickListener {
		Dialog dialog;
		String channelId;

		public CancelClicke(Dialog dialog, String channelId) {
			this.dialog = dialog;
			this.channelId = channelId;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.okBtnId:
				dialog.cancel();
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					public void run() {
						requestNewsTabHtml(channelId);
					}
				});
				break;
			case R.id.cancelBtnId:
				dialog.cancel();
				break;
			}
		}
	}

	/**
	 * 消息处理
	 * 
	 * @param msg
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	protected void refreshHand(Message msg) {
		// Every result first hides the loading bar and stops the current list's refresh and
		// load-more indicators, whatever the code.
		showLoadingBar(View.GONE);
		stopNotifySign();
		switch (msg.what) {
		case 13:// 请求第一次加载数据			
			refreshText.setVisibility(View.GONE);
			bannerLay.setVisibility(View.VISIBLE);
			// A null channel list becomes an empty one, so the title strip and pager are still
			// built with the composite channel alone.
			if (msg.obj == null) {
				newsLists = new ArrayList<NewsModel>();
			} else {
				newsLists = (List<NewsModel>) msg.obj;
			}
			isLoadTitle = true;
			// The composite channel goes in at index 0 with channelId "0", moving the server
			// channels up by one; titles, pages and newsLists indexes all count it.
			NewsModel compositeModel = new NewsModel();
			compositeModel.title = "综合";
			//指定综合栏目channelId为0
			compositeModel.channelId = "0";
			compositeModel.list_2 = "";
			compositeModel.list_3 = "";
			newsLists.add(0,compositeModel);
			// Titles are built first, then pages (which request the first list and the carousel),
			// then the skin, which uses textViewLists and newsAdapter.
			initSignTitle(newsLists);
			inititemNewsPagers(newsLists);
			setNewsSkinType();
			break;
		case 19:// 请求第二次加载标签数据
			showProgressBar(View.GONE);
			// The cast needs the parser to deliver a LinkedList; a null result leaves the items
			// unchanged.
			LinkedList<NewsModel> tabItems = (LinkedList<NewsModel>) msg.obj;
			if (tabItems == null) {
				stopNotifySign();
				return;
			}
			int size = tabItems.size();
			// Fewer than 10 items means no further page: 7 items replace the list and the
			// load-more footer is removed, while 10 or more replace it and keep load-more enabled.
			if (size < 10) {
				// 刷新
				refreshAdapter(tabItems);
				newsListView.setPullLoadEnable(false);
				newsListView.removeFoot();
				return;
			} else if (size >= 10) {
				newsListView.setPullLoadEnable(true);
				refreshAdapter(tabItems);
			}
			break;
		case 38:
			// setHeadViewData builds the header pages from these pictures.
			modelPics = (List<NewsModel>) msg.obj;
			setHeadViewData();
			break;
		case 39:
			String videoUrl = (String) msg.obj;
			try {
				playVideo(videoUrl);
			} catch (UrlException e) {
				e.printStackTrace();
			}
			break;
		case 20:
			showProgressBar(View.GONE);
			LinkedList<NewsModel> loadMoreTabLists = (LinkedList<NewsModel>) msg.obj;
			if (loadMoreTabLists == null) {
				stopNotifySign();
				return;
			}
			// pageCount advances only on a non-null result, so a failed load-more leaves it as it
			// was. With pageCount 2, onLoadMore requests page 3 and on arrival pageCount becomes
			// 3.
			pageCount++;
			int size1 = loadMoreTabLists.size();
			// A short page (fewer than 10 items) is still appended but turns load-more off.
			if (size1 < 10) {
				// 刷新 footer显示无更新数据
				refreshMoreAdapter(loadMoreTabLists);
				newsListView.setPullLoadEnable(false);
				return;
			} else if (size1 >= 10) {// 如果返回10条以上
				// 开启上拉加载更多
				newsListView.setPullLoadEnable(true);
				refreshMoreAdapter(loadMoreTabLists);
			}
			break;
		// Codes 14, 16, 15 and 17 differ only in the toast: URL error, general exception, I/O
		// error and JSON error. The refresh text appears only while the channel list has not
		// loaded.
		case 14:
			if (dialog != null) {
				dialog.cancel();
			}
			stopNotifySign();
			showProgressBar(View.GONE);
			CommonUtil.showToast(this, R.string.urlError);
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		case 16:
			if (dialog != null) {
				dialog.cancel();
			}
			stopNotifySign();
			showProgressBar(View.GONE);
			CommonUtil.showToast(this, R.string.Exception);
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		case 15:
			if (dialog != null) {
				dialog.cancel();
			}
			stopNotifySign();
			showProgressBar(View.GONE);
			CommonUtil.showToast(this, R.string.ioException);
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		case 17:
			if (dialog != null) {
				dialog.cancel();
			}
			stopNotifySign();
			showProgressBar(View.GONE);
			CommonUtil.showToast(this, R.string.jsonError);
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		case 12:
			closeAnimaDialog();
			break;
		}
	}

	/**
	 * Does nothing until a list has been shown; afterwards it stops both pull indicators of the
	 * current list.
	 */
	private void stopNotifySign() {
		if (newsListView != null) {
			newsListView.stopRefresh();
			newsListView.stopLoadMore();
		}
	}

	/**
	 * Used for code 20: appends to the shared item list and passes it to the adapter.
	 */
	private void refreshMoreAdapter(LinkedList<NewsModel> moreLists) {
		itemTabLists.addAll(moreLists);
		stopNotifySign();
		newsAdapter.setItemTabLists(itemTabLists);
		newsAdapter.notifyDataSetChanged();
	}

	/**
	 * Used for code 19: replaces the shared item list, then records the refresh on the current
	 * list through GoldUtils.setRefrshDate.
	 */
	private void refreshAdapter(LinkedList<NewsModel> loadLists) {
		itemTabLists.clear();
		itemTabLists.addAll(loadLists);
		onLoad2Data();
		newsAdapter.setItemTabLists(itemTabLists);
		newsAdapter.notifyDataSetChanged();
	}

	private void onLoad2Data() {
		stopNotifySign();
		GoldUtils.setRefrshDate(newsListView);
	}

	/**
	 * Requests the next page of the list shown, both taken on the UI thread, after a 300 ms pause on
	 * the pool thread. The result arrives as code 20, which advances pageCount. A page switch or
	 * refresh sets pageCount back to 1.
	 */
	public void onLoadMore() {
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(this);
		if (isNetFlag) {
			netView.setVisibility(View.GONE);
			// Page number and list are fixed here on the UI thread; the channel model is looked up
			// on the pool thread from currIndex when the task runs.
			final int nextPage = pageCount + 1;
			final PulldownListView list = newsListView;
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				public void run() {
					try {
						final NewsModel model = newsLists.get(currIndex - 1);
						if (model != null) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isShowingToast = false;
							requestItemWebData(20, nextPage, model, list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							public void run() {
								CommonUtil.showToast(getApplicationContext(),
										"参数获取错误,请重试!");
								stopNotifySign();
								itemNewsPager.setCurrentItem(currIndex);
							}
						});
						return;
					}
				}
			});
		} else {
			// Offline, the no-network bar is shown, the footer indicator stops and a toast
			// explains.
			netView.setVisibility(View.VISIBLE);
			stopNotifySign();
			netView.setVisibility(View.VISIBLE);
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}
	}
}

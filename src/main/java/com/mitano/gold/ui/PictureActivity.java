/*
 * Shows pictures in a four-page ViewPager: a grid of the newest pictures, a list of years, a list
 * of series, and a search grid. Each page has a title TextView, and title, page and currIndex all
 * share the same index. Network requests run as ThreadPoolManager tasks and parse their JSON
 * through JsonParserUtil callbacks. The results are posted to the handler as Messages, and
 * refreshHand handles them on the UI thread, where it fills the adapters and shows or hides the
 * loading widgets. Load-more on the two grids depends on shared state: pageCount and
 * pageSearchCount, and the isCanLoading1 and isCanloading2 flags. Both flags are turned on only
 * when the previous page returned at least 10 items.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.adapter.PicGridAdapter;
import com.mitano.gold.adapter.PictureAdapter;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.widgets.PicGridView;
import com.mitano.gold.widgets.PulldownListView;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

import org.json.JSONException;

/**
 * 图片视图
 */
public class PictureActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, PulldownListView.IXListViewListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Holds the four tab titles in page order, so index i highlights page i in the skin and
	 * title-theme methods.
	 */
	private List<TextView> textViewLists;
	private ViewPager viewPager;
	private List<View> listViews;
	// 搜索listView
	private PicGridAdapter gridAdapter, searchAdapter;
	private PicGridView newestGrid, searchGrid;
	/**
	 * Public and static, so it is shared by every instance. Each grid or search request resets it
	 * to false, and onScrollStateChanged sets it.
	 */
	public static boolean IsScroll = false;
	/**
	 * These lists back the adapters. A first page clears and refills its list; a load-more page
	 * appends to it.
	 */
	private LinkedList<PicNewestModel> picNewestModels, picSeachModels;
	// 年度listView
	private PictureAdapter pSeriesAdapter, pYearAdapter;
	private PulldownListView yearListView, seriesListView;
	/**
	 * Index (0 to 3) of the selected page, set in onPageSelected. onRefresh, exutorItemCaseData
	 * and onScrollStateChanged branch on it, and the skin methods use it to pick the highlighted
	 * title.
	 */
	private int currIndex = 0;
	private RelativeLayout bannerLay, showMoreLayout, showMoreLayout1;
	private PopupWindow mPopupWindow;
	private SurfaceDatabaseObserver observer;
	// 确定第一页的偏移量
	private int eighthWith, offset = 0;
	private int width, bmpW;
	// 动画类
	private Animation animation = null;
	private View netView;
	private LinearLayout picLayout, searchHead, searchRefreshHead, head, ll1,
			ll, moreFootLayout1, moreFootLayout, barLayout;
	/**
	 * Written by onScroll as firstVisibleItem + visibleItemCount, which is one past the last
	 * visible position. onScrollStateChanged compares it with the adapter's last index.
	 */
	public static int visibleLastIndex, visibleItemCount;
	/**
	 * 1-based page numbers for the newest grid and the search grid. They are reset to 1 for a
	 * fresh load and incremented before each load-more request.
	 */
	private int pageCount, pageSearchCount;
	// 配置信息
	private int configration;
	// 搜索相关
	private Button searchBtn;
	private EditText searchEdit;
	private ProgressBar loadingBar, layoutBar, searchBar;
	private TextView refreshText, refreshTimeText, clickMoreText,
			clickMoreText1, refreshTimeText1;
	private ProgressBar layoutBar1;
	// 滚动第一页所需要的的ScrollView;
	private ScrollView sv, sv1;
	/**
	 * isLoadTitle becomes true after the first MOREGRID page arrives; after that, the error cases
	 * in refreshHand stop showing the refresh text. The two isCan flags allow load-more on the
	 * newest grid (1) and the search grid (2).
	 */
	private boolean isLoadTitle, isCanloading2, isCanLoading1;
	/**
	 * isYearLoad becomes true after a YEAR message, so later selections of page 1 skip the year
	 * request. isFirstNet limits the no-network toast to once per resume.
	 */
	boolean isYearShown, isYearParsed, isSeriesParsed, isSearched, isFirstNet, isYearLoad,isSeriesLoad,isGridLoad;
	/**
	 * Keyword from the last press of the search button; load-more on the search page reuses it.
	 */
	String searchContent;// 搜索关键字
	/**
	 * Raw JSON of the latest grid request, written on a pool thread. The load-more watchdog reads
	 * it to decide whether an answer came back.
	 */
	public String resultJson;

	/**
	 * Created in a field initializer while the activity is being constructed on the UI thread, so
	 * handleMessage, and therefore refreshHand, runs on the main looper. Every pool-thread and
	 * Timer result reaches the views through this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};

	/**
	 * The setup order matters: the later steps read fields that the earlier ones assign.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);
		// Must run before initViewPages, because initViewPages ends in invokeInitWebData, which
		// reads netView and picLayout, and those are set here.
		initWidgets();
		InitTextView();
		InitImageView();
		initViewPages();
		// Comes after InitTextView and initWidgets, because the skin methods color textViewLists
		// and bannerLay.
		setNewsSkinType();
		setResolverListener();

	}

	/**
	 * Finds the title-bar and network-prompt views and wires their clicks. It also starts
	 * pageCount at 1, so the first grid request asks for page 1.
	 */
	private void initWidgets() {
		pageCount = 1;
		picNewestModels = new LinkedList<PicNewestModel>();
		picSeachModels = new LinkedList<PicNewestModel>();
		bannerLay = (RelativeLayout) findViewById(R.id.topId);
		bannerLay.setOnTouchListener(this);
		bannerLay.setVisibility(View.VISIBLE);
		findViewById(R.id.infoImgId).setOnClickListener(this);
		findViewById(R.id.rightImgId).setOnClickListener(this);
		((TextView) findViewById(R.id.titleId)).setText(R.string.picture);
		showLoadingBar(View.VISIBLE);
		netView = findViewById(R.id.includeNetLayoutId);
		netView.setOnClickListener(this);
		picLayout = (LinearLayout) findViewById(R.id.picLayoutId);
		refreshText = (TextView) findViewById(R.id.clickRefreshId);
		refreshText.setOnClickListener(this);
	}

	/**
	 * Looks the bar up once and caches it in the field, so this can be called repeatedly from the
	 * handler.
	 */
	private void showLoadingBar(int visible) {
		if (loadingBar == null) {
			loadingBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
		}
		loadingBar.setVisibility(visible);
	}

	/**
	 * 显示加载进度bar
	 * 
	 * @param visiable
	 */
	private void showProgressBar(int visiable) {
		// Same lazy lookup as showLoadingBar, applied to the progress layout that refreshHand
		// hides on every message.
		if (barLayout == null) {
			barLayout = (LinearLayout) findViewById(R.id.progressLayoutId);
		}
		barLayout.setVisibility(visiable);
	}

	/**
	 * Collects the four titles in order and gives each one a MyOnClickListener that carries its
	 * page index.
	 */
	private void InitTextView() {
		TextView t1 = (TextView) findViewById(R.id.text1);
		TextView t2 = (TextView) findViewById(R.id.text2);
		TextView t3 = (TextView) findViewById(R.id.text3);
		TextView t4 = (TextView) findViewById(R.id.text4);
		textViewLists = new ArrayList<TextView>();
		textViewLists.add(t1);
		textViewLists.add(t2);
		textViewLists.add(t3);
		textViewLists.add(t4);
		// 标题栏监听事件
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));

	}

	/**
	 * 初始化ViewPage页面属性
	 */
	private void initViewPages() {
		// Page order is 0 newest grid, 1 years, 2 series, 3 search. Pages 1 and 2 inflate the same
		// layout. This order must match textViewLists and every switch on currIndex.
		List<View> mListViews = new ArrayList<View>();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View item1 = layoutInflater.inflate(R.layout.pic_grid, null);
		View item2 = layoutInflater.inflate(R.layout.pic_year, null);
		View item3 = layoutInflater.inflate(R.layout.pic_year, null);
		View item4 = layoutInflater.inflate(R.layout.search, null);
		mListViews.add(item1);
		mListViews.add(item2);
		mListViews.add(item3);
		mListViews.add(item4);
		// 搜索listView
		searchGrid = (PicGridView) item4.findViewById(R.id.picGridViewId);
		// The search grid gets its own adapter, separate from the newest grid, and shares this
		// activity as its item-click listener.
		searchAdapter = new PicGridAdapter(this);
		searchGrid.setAdapter(searchAdapter);
		searchGrid.setOnItemClickListener(this);
		searchEdit = (EditText) item4.findViewById(R.id.search_edittext);
		searchBtn = (Button) item4.findViewById(R.id.searchBtnId);
		searchBar = (ProgressBar) item4.findViewById(R.id.loadingAgencybarId);
		searchBtn.setOnClickListener(this);
		// 第一页图片加载 并添加适配器及相应初始化数据
		newestGrid = (PicGridView) item1.findViewById(R.id.picGridViewId);
		gridAdapter = new PicGridAdapter(this);
		newestGrid.setOnItemClickListener(this);
		newestGrid.setAdapter(gridAdapter);
		fillViewsByID(item1);
		fillViewsBy2ID(item4);

		// Both pages use the same view id. Each lookup is scoped to its own inflated view, so the
		// two lists stay distinct.
		yearListView = (PulldownListView) item2.findViewById(R.id.defListViewId);
		seriesListView = (PulldownListView) item3
				.findViewById(R.id.defListViewId);
		seriesListView.setOnTouchListener(this);
		yearListView.setOnTouchListener(this);

		
		// Pull-down refresh on either list calls onRefresh. Pull-to-load is turned off, and
		// onLoadMore is empty.
		yearListView.setXListViewListener(this);
		yearListView.setPullLoadEnable(false);
		yearListView.setOnItemClickListener(this);

		seriesListView.setXListViewListener(this);
		seriesListView.setPullLoadEnable(false);
		seriesListView.setOnItemClickListener(this);
		pYearAdapter = new PictureAdapter(this);
		pSeriesAdapter = new PictureAdapter(this);

		yearListView.setAdapter(pYearAdapter);
		seriesListView.setAdapter(pSeriesAdapter);
		PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(mListViews);
		viewPager = (ViewPager) findViewById(R.id.tabPic_vpId);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so onPageSelected does not fire for
		// the first page. Page 0 is loaded by invokeInitWebData below.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnTouchListener(this);
		showLoadingBar(View.VISIBLE);
		invokeInitWebData();
	}

	private void invokeInitWebData() {
		// With a network, the first grid page is fetched right away. Without one, message 12 is
		// posted after 1 second. The Timer runs on its own thread, so it goes through the handler
		// instead of touching views.
		boolean isFlagNet = HttpUtil
				.CheckNetworkState(getApplicationContext());
		if (isFlagNet) {
			excutorGridWebData();
		} else {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// 网络不可用
					handler.sendEmptyMessage(12);
				}
			}, 1000 * 1);
		}
	}

	/**
	 * 
	 * @Description: 获取网络图片信息
	 */
	private void excutorGridWebData() {
		// Hides the network prompt and queues the request for page pageCount, whatever value the
		// field holds when the task runs.
		netView.setVisibility(View.GONE);
		picLayout.setVisibility(View.VISIBLE);
		ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
		threadPoolManager.addTask(new Runnable() {
			@Override
			public void run() {
				requestGridWebData(NEWEST, pageCount);
			}
		});
	}

	/**
	 * 
	 * @param view
	 *            异步加载获取更多数据
	 */
	private void fillViewsByID(View view) {
		// Wires load-more for the newest grid, which sits inside a ScrollView. Lifting the finger
		// at the very bottom shows the footer and requests the next page.
		sv1 = (ScrollView) view.findViewById(R.id.MainGridViewScroll);
		ll1 = (LinearLayout) view
				.findViewById(R.id.MainGridViewScrollLinear);
		moreFootLayout1 = (LinearLayout) view.findViewById(R.id.moreGridFooteId);
		moreFootLayout1.setVisibility(View.GONE);
		layoutBar1 = (ProgressBar) view.findViewById(R.id.loadingMoreBarId);
		layoutBar1.setVisibility(View.VISIBLE);
		refreshTimeText1 = (TextView) view
				.findViewById(R.id.lastRefreshTimeId);
		showMoreLayout1 = (RelativeLayout) view
				.findViewById(R.id.showMoreGridId);
		showMoreLayout1.setVisibility(View.GONE);
		clickMoreText1= (TextView) view.findViewById(R.id.clickMoreTextId);
		clickMoreText1.setVisibility(View.GONE);
		sv1.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP, and only while isCanLoading1 says the previous page was
				// full.
				if (event.getAction() == MotionEvent.ACTION_UP && isCanLoading1) {
					lastY = sv1.getScrollY();
					// The bottom is where scrollY equals content height minus viewport height. For
					// example, with a 2000 px inner layout and an 800 px ScrollView, the check
					// fires at scrollY 1200. It needs an exact match.
					if (lastY == ll1.getHeight() - sv1.getHeight()) {
						moreFootLayout1.setVisibility(View.VISIBLE);
						clickMoreText1.setVisibility(View.GONE);
						refreshTimeText1.setVisibility(View.VISIBLE);
						refreshTimeText1.setText("上次更新: "
								+ getCurrentTime());
						boolean isFlagNet = HttpUtil
								.CheckNetworkState(getApplicationContext());
						if (isFlagNet) {
							showLoadingBar(View.VISIBLE);
							netView.setVisibility(View.GONE);
							// The page number goes up on the UI thread before the task is queued,
							// and the runnable fetches that page, whatever pageCount is when it
							// runs. resultJson is cleared so the watchdog below sees whether this
							// request has answered.
							pageCount = pageCount + 1;
							final int page = pageCount;
							resultJson = null;
							ThreadPoolManager manager = ThreadPoolManager
									.getInstance();
							manager.addTask(new Runnable() {
                                 @Override
                                 public void run() {
									requestGridWebData(MOREGRID, page);
                                 }
							} );
							// This is a 10-second watchdog for the load-more request. It runs on a
							// Timer thread, so it only posts to the handler, which also rolls
							// pageCount back, and never touches views directly.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									if (resultJson == null
											|| "".equals(resultJson)) {
										handler.sendEmptyMessage(IOERROR);
										handler.removeMessages(MOREGRID);
										handler.post(new Runnable() {
											@Override
											public void run() {
												pageCount = pageCount - 1;
											}
										});
									}
									timer.cancel();

								}
							}, 1000 * 10);
						} else {
							// No network: hides the footer and shows the click-more text, the
							// network prompt and a toast. pageCount is left unchanged.
							moreFootLayout1.setVisibility(View.GONE);
							clickMoreText1.setVisibility(View.VISIBLE);
							refreshTimeText1.setVisibility(View.GONE);
							showLoadingBar(View.GONE);
							netView.setVisibility(View.VISIBLE);
							CommonUtil.showToast(getApplicationContext(),
									R.string.noCurrentNet);
						}
					}
				}
				// Returns false so the ScrollView still gets the event and keeps scrolling.
				return false;
			}
		});

	}

	/**
	 * Same bottom-of-scroll load-more as fillViewsByID, but for the search page, gated by
	 * isCanloading2. It has no watchdog. requestSearchData queues its own pool task.
	 */
	private void fillViewsBy2ID(View view) {
		sv = (ScrollView) view.findViewById(R.id.MainGridViewScroll);
		ll = (LinearLayout) view.findViewById(R.id.MainGridViewScrollLinear);
		moreFootLayout = (LinearLayout) view
				.findViewById(R.id.moreGridFooteId);
		moreFootLayout.setVisibility(View.GONE);
		layoutBar = (ProgressBar) view.findViewById(R.id.loadingMoreBarId);
		layoutBar.setVisibility(View.VISIBLE);
		refreshTimeText = (TextView) view.findViewById(R.id.lastRefreshTimeId);
		showMoreLayout = (RelativeLayout) view.findViewById(R.id.showMoreGridId);
		showMoreLayout.setVisibility(View.GONE);
		clickMoreText = (TextView) view.findViewById(R.id.clickMoreTextId);
		clickMoreText.setVisibility(View.GONE);
		sv.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && isCanloading2) {
					lastY = sv.getScrollY();
					if (lastY == ll.getHeight() - sv.getHeight()) {
						moreFootLayout.setVisibility(View.VISIBLE);
						clickMoreText.setVisibility(View.GONE);
						refreshTimeText.setVisibility(View.VISIBLE);
						refreshTimeText.setText("上次更新: "
								+ getCurrentTime());
						showLoadingBar(View.VISIBLE);
						boolean isFlagNet = HttpUtil
								.CheckNetworkState(getApplicationContext());
						if (isFlagNet) {
							// The page number is incremented before the request, so the request
							// asks for the new page. If the request fails, nothing rolls it back.
							pageSearchCount = pageSearchCount + 1;
							requestSearchData(MOREGRIDSEARCH, pageSearchCount,
									searchContent);
						} else {
							moreFootLayout.setVisibility(View.GONE);
							showMoreLayout.setVisibility(View.GONE);
							clickMoreText.setVisibility(View.GONE);
							showLoadingBar(View.GONE);
							CommonUtil.showToast(getApplicationContext(),
									R.string.noCurrentNet);
						}
					}
				}
				return false;
			}
		});

	}

	/**
	 * Builds a new formatter on each call and returns the local time as "yyyy-MM-dd HH:mm" for the
	 * footer.
	 */
	private String getCurrentTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = new Date();
		return simpleDateFormat.format(date);
	}

	/**
	 * These codes serve both as request types and as Message.what values. They do not overlap the
	 * error codes (14 to 17) or the plain values 12 and 30 that refreshHand also handles.
	 */
	private static final int NEWEST = 19, MOREGRID = 20;
	private static final int YEAR = 21, SERIES = 22;
	private static final int MOREGRIDSEARCH = 27, SEARCH = 28;
	private static final int IMGCONTENT = 23, SERIESCONTENT = 24;

	/**
	 * Runs on a pool thread: the callers queue it. The pageCount parameter shadows the field. The
	 * method fetches the page URL, keeps the raw text in resultJson, parses it, and posts the list
	 * with what set to type. A type other than NEWEST or MOREGRID leaves what at 0, which
	 * refreshHand ignores.
	 */
	private void requestGridWebData(final int type, final int pageCount) {
		try {
			IsScroll = false;
			String newestUrl = UrlUtil.getPicNewestUrl(pageCount);
			resultJson = HttpUtil.sendGetMethodsRequest(newestUrl);
			JsonParserUtil.parsePicNewest(resultJson,
					new ParseCallBack<List<PicNewestModel>>() {
						@Override
						public void parseJson(List<PicNewestModel> pics) {
							Message msg = Message.obtain();
							// refreshHand casts obj to LinkedList, so the parser has to deliver a
							// LinkedList or null.
							msg.obj = pics;
							switch (type) {
							case NEWEST:
								msg.what=NEWEST;
								break;
							case MOREGRID:
								msg.what=MOREGRID;
								break;

							default:
								break;
							}
						
							handler.sendMessage(msg);

						}
					});
		} catch (UrlException e) {
			// Catch clauses go from the specific exceptions to Exception. Each one posts its own
			// error code and then resets the page through setViewState.
			e.printStackTrace();
			handler.sendEmptyMessage(URLERROR);
			setViewState();
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(JSONERROR);
			setViewState();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(IOERROR);
			setViewState();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(ERROR);
			setViewState();
		}

	}

	/**
	 * Posts to the handler so the view changes run on the UI thread. It hides the grid and makes
	 * the refresh text visible and clickable.
	 */
	private void setViewState() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				picLayout.setVisibility(View.GONE);
				refreshText.setClickable(true);
				refreshText.setVisibility(View.VISIBLE);

			}
		});
	}

	private static final int URLERROR = 14, IOERROR = 15, ERROR = 16,
			JSONERROR = 17;

	/**
	 * Fetches the year titles (YEARS) or the series titles (SERIESS) on the calling pool thread
	 * and posts them as YEAR or SERIES. Every caller passes one of those two. Unlike
	 * requestGridWebData, it calls no setViewState on failure.
	 */
	private void requestWebData(final int type) {

		try {
			String url = null;
			if (type == YEARS) {
				url = UrlUtil.getPicYearUrl();
			} else if (type == SERIESS) {
				url = UrlUtil.getPicSeriesUrl();
			}
			String json = HttpUtil.sendGetMethodsRequest(url);
			JsonParserUtil.parseYearOrSeries(json,
					new ParseCallBack<String[]>() {
						@Override
						public void parseJson(String[] titles) {
							Message msg = Message.obtain();
							msg.obj = titles;
							if (type == YEARS) {
								msg.what = YEAR;
								isYearParsed = true;
							} else if (type == SERIESS) {
								msg.what = SERIES;
								isSeriesParsed = true;
							}
							handler.sendMessage(msg);

						}
					});
		} catch (UrlException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(URLERROR);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(JSONERROR);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(IOERROR);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(ERROR);
		}
	}

	/**
	 * 
	 * @param type
	 * @param pageSearchCount
	 * @param searchContent
	 *            搜索请求
	 */
	private void requestSearchData(final int type, final int pageSearchCount,
			final String searchContent) {
		// Queues its own pool task, so it can be called directly from UI-thread handlers, unlike
		// requestGridWebData.
		IsScroll = false;
		ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
		threadPoolManager.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					String searchUrl = UrlUtil.getPicSearchUrl(pageSearchCount,
							searchContent);
					// This local shadows the field, so search responses never affect the grid
					// watchdog's resultJson check.
					String resultJson = HttpUtil.sendGetMethodsRequest(searchUrl);
					JsonParserUtil.parsePicNewest(resultJson,
							new ParseCallBack<List<PicNewestModel>>() {

								@Override
								public void parseJson(List<PicNewestModel> pics) {
									Message msg = Message.obtain();
									msg.obj = pics;
									switch (type) {
									case MOREGRIDSEARCH:
										msg.what = MOREGRIDSEARCH;
										break;

									case SEARCH:
										msg.what = SEARCH;
										break;

									default:
										break;
									}
									handler.sendMessage(msg);

								}
							});
				} catch (UrlException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(URLERROR);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(JSONERROR);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(IOERROR);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				}

			}
		});

	}

	/**
	 * 设置皮肤类型 黄色 红色
	 */
	public void setNewsSkinType() {
		// Reads the stored skin from the database. Code 0 applies the yellow controls and 1 the
		// red ones; any other value leaves the views as they are.
		DBListener dbListener = DBFactory.getDbListener(this);
		SurfaceVar surfaceVar = dbListener.findSurfaceVar();
		// Saved in a field because onPageSelected uses the same code to recolor the titles.
		configration = surfaceVar.surfaceVar;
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
	 * Request selectors for requestWebData. They are separate from the YEAR and SERIES message
	 * codes that carry the results.
	 */
	private static final int YEARS = 1, SERIESS = 2;

	/**
	 * Measures the marker bitmap's width and the screen width to compute offset. For example, a
	 * 480 px screen with a 60 px bitmap gives (160 - 60) / 2 + 60 = 110.
	 */
	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.anim_sign_red).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		if (width > 320)
			offset = (width / 3 - bmpW) / 2 + 60;
		else
			offset = ((width - eighthWith / 3) - bmpW) / 2 - 65;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	/**
	 * Clears every title's background and colors it yellow, then gives the currIndex title white
	 * text and the yellow-skin background. It also sets the banner image.
	 */
	private void setControlsYell() {
		bannerLay.setBackgroundResource(R.drawable.title_bar);
		for (int i = 0; i < textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
		}
		textViewLists.get(currIndex).setBackgroundResource(
				R.drawable.news_titlebg);
	}

	/**
	 * Same steps as setControlsYell, using the red banner and title background drawables.
	 */
	private void setControlsRed() {
		bannerLay.setBackgroundResource(R.drawable.title_bar_1);
		for (int i = 0; i < textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
		}
		textViewLists.get(currIndex).setBackgroundResource(
				R.drawable.news_titlebg_1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtnId:
			// Every search press starts again at page 1 and hides the keyboard. A request is made
			// only for a non-empty keyword. The button is swapped for the progress bar until
			// refreshHand restores it.
			pageSearchCount = 1;
			CommonUtil.closeSoftPan(getApplicationContext(), searchEdit);
			searchContent = searchEdit.getText().toString();
			isSearched = true;
			if (searchContent != null && !"".equals(searchContent)) {
				searchBtn.setVisibility(View.GONE);
				searchBar.setVisibility(View.VISIBLE);
				requestSearchData(SEARCH, pageSearchCount, searchContent);
			}
			break;
		// 弹出或关闭菜单
		case R.id.rightImgId:
		case R.id.infoImgId:
			// GlobleData.ISPOPVISABLE is shared across the app. The ternaries just negate it, so
			// the first press shows the menu and the next one dismisses it.
			if (!GlobleData.ISPOPVISABLE) {
				GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE ? true
						: false;
				setInfoAnimaEvents();
			} else {
				// The flag flips back only if this activity holds a popup. If mPopupWindow is
				// null, the flag stays true.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE ? true
							: false;
				}
			}
			break;
		case R.id.includeNetLayoutId:
			// Opens the system wireless settings from the network prompt.
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.clickRefreshId:
			// Retry after a failure or no network: hides the prompts, shows both progress
			// indicators, and repeats the first load with the current pageCount.
			refreshText.setVisibility(View.GONE);
			netView.setVisibility(View.GONE);
			showLoadingBar(View.VISIBLE);
			showProgressBar(View.VISIBLE);
			invokeInitWebData();
			break;
		// Each menu entry starts its screen and then closes the popup.
		case R.id.setImgId:
			GoldUtils.startActivity(this, SetActivity.class);
			dismissPopup();
			break;
		case R.id.resoteImgId:
			GoldUtils.startActivity(this, RestoreActivity.class);
			dismissPopup();
			break;
		case R.id.newUserImgId:
			GoldUtils.startActivity(this, NewUserActivity.class);
			dismissPopup();
			break;

		case R.id.aboutImgId:
			GoldUtils.startActivity(this, AboutActivity.class);
			dismissPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册监听
	 */
	private void setResolverListener() {
		// The observer is registered for the URI and its descendants (true) and is unregistered in
		// onDestroy.
		observer = new SurfaceDatabaseObserver(
				7, this, new Handler());
		ContentResolver resolver = getApplicationContext()
				.getContentResolver();
		Uri uri = Uri
				.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}

	/**
	 * 弹出popupWindow
	 */
	private void setInfoAnimaEvents() {
		// Builds a new, non-focusable, wrap-content popup on each call. It is shown at a fixed
		// pixel offset from the top of the page layout.
		View popupView = View.inflate(getApplicationContext(),
				R.layout.pop_info, null);
		RelativeLayout page = (RelativeLayout) findViewById(R.id.PicRelativeId);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popu);
		mPopupWindow.showAtLocation(page, Gravity.TOP, 310, 95);
		// Published in GlobleData so onKeyDown can dismiss it through the global reference.
		GlobleData.POPUPWINDOW = mPopupWindow;
		popupView.findViewById(R.id.setImgId).setOnClickListener(this);
		popupView.findViewById(R.id.resoteImgId).setOnClickListener(this);
		popupView.findViewById(R.id.newUserImgId).setOnClickListener(this);
		popupView.findViewById(R.id.aboutImgId).setOnClickListener(this);
	}

	/**
	 * Shared by the banner, the pager and both lists. Any touch closes the menu, and returning
	 * false lets the view handle the touch as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismissPopup();
		return false;
	}

	/**
	 * Clears the global flag only when a popup exists to dismiss.
	 */
	private void dismissPopup() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			GlobleData.ISPOPVISABLE = false;
		}

	}

	@Override
	protected void onResume() {
		// Resetting this lets the next no-network page switch show its toast again.
		isFirstNet = false;
		MobclickAgent.onResume(this);
		super.onResume();
		if (animation != null)
			animation.setDuration(0);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Title click: it only moves the pager. The resulting onPageSelected recolors the titles and
	 * loads data.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Order on each page change: close the menu, record currIndex, recolor the titles for the
		 * saved skin, then start the page's data work.
		 */
		@Override
		public void onPageSelected(final int position) {
			dismissPopup();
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
			exuteSIgnWebOperator(position);
		}

		/**
		 * Without a network, it toasts once per resume and ends any pull-refresh state. With one,
		 * a pool task waits 300 ms and then acts on the position. Pages 0 and 3 only post 30 to
		 * hide the loading bar. Page 1 requests years unless isYearLoad is set. Page 2 always
		 * requests series.
		 */
		private void exuteSIgnWebOperator(final int position) {
			boolean isNetFlag = HttpUtil.CheckNetworkState(PictureActivity.this);
			if (!isNetFlag) {
				if (!isFirstNet) {
					isFirstNet = true;
					CommonUtil.showToast(PictureActivity.this,
							R.string.noCurrentNet);
				}
				removeOrigalState();
			} else {// 网络可用 获取数据
				ThreadPoolManager threadPoolManager = ThreadPoolManager
						.getInstance();
				threadPoolManager.addTask(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						switch (position) {
						case 0:
							handler.sendEmptyMessage(30);// 隐藏加载进度
							break;
						case 1:
							// isYearLoad is written by refreshHand on the UI thread and read here
							// on the pool thread.
							if(!isYearLoad){
								requestWebData(YEARS);	
							}
							break;
						case 2:
							requestWebData(SERIESS);
							break;
						case 3:
							handler.sendEmptyMessage(30);// 隐藏加载进度
							break;
						default:
							break;
						}

					}
				});

			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Like setControlsYell, but it highlights the given index and leaves the banner untouched.
	 * setTitleThemeRed differs only in its drawable.
	 */
	private void setTitleThemeYel(int selected) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (selected == i) {
				textViewLists.get(selected).setTextColor(
						getResources().getColor(R.color.white));
				textViewLists.get(i).setBackgroundResource(
						R.drawable.news_titlebg);
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}

	private void setTitleThemeRed(int selected) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (selected == i) {
				textViewLists.get(selected).setTextColor(
						getResources().getColor(R.color.white));
				textViewLists.get(i).setBackgroundResource(
						R.drawable.news_titlebg_1);
			} else {
				textViewLists.get(i).setTextColor(
						getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}

	/**
	 * Back dismisses any popup held in GlobleData and clears the flag. The default handling then
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GlobleData.POPUPWINDOW != null)
				GlobleData.POPUPWINDOW.dismiss();
			GlobleData.ISPOPVISABLE = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the observer that setResolverListener registered, which keeps this activity
		// from being referenced after it is destroyed.
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(
				observer);
		// The menu popup published in GlobleData is dismissed and let go with this activity.
		if (GlobleData.POPUPWINDOW == mPopupWindow) {
			dismissPopup();
			GlobleData.POPUPWINDOW = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		exutorItemCaseData(parent, position);
		dismissPopup();
	}

	/**
	 * Chooses the action by currIndex, not by which view was clicked. Pages 0 and 3 are grids
	 * whose items are PicNewestModel; pages 1 and 2 hold title strings.
	 */
	private void exutorItemCaseData(final AdapterView<?> parent,
			final int position) {
		switch (currIndex) {
		case 0:
		case 3:
			PicNewestModel model = (PicNewestModel) parent.getAdapter().getItem(position);
			Intent in = new Intent();
			in.setClass(getApplicationContext(), PicNewestImgItemActivity.class);
			in.putExtra("PicNewestImgItemActivity", model);
			// The activity is started from the application context, which Android allows only with
			// FLAG_ACTIVITY_NEW_TASK.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(in);
			break;
		case 1:
			// Year item: on a pool thread it reads the clicked title, fetches and parses that
			// year's entries, and opens PicYearItemActivity from the parse callback. Failures post
			// the usual error codes.
			ThreadPoolManager threadPoolManager = ThreadPoolManager
					.getInstance();
			threadPoolManager.addTask(new Runnable() {
				@Override
				public void run() {
					try {
						final String content = (String) parent.getAdapter().getItem(position);
						String itemUrl = UrlUtil.getPicYearItemUrl(content);
						String json = HttpUtil.sendGetMethodsRequest(itemUrl);
						JsonParserUtil.parseYearOrSeries(json,
								new ParseCallBack<String[]>() {
									@Override
									public void parseJson(String[] items) {
										Intent in = new Intent();
										in.setClass(getApplicationContext(),
												PicYearItemActivity.class);
										in.putExtra("yearOrSeriesItem", items);
										in.putExtra("content", content);
										// IMGCONTENT marks the year case; the series branch sends
										// SERIESCONTENT, so the target screen can tell them apart.
										in.putExtra("itemtype", IMGCONTENT);
										in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(
												in);
									}
								});
					} catch (UrlException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(URLERROR);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(JSONERROR);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(IOERROR);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR);
					}
				}
			});
			break;
		case 2:
			ThreadPoolManager poolManager = ThreadPoolManager
					.getInstance();
			poolManager.addTask(new Runnable() {
				@Override
				public void run() {
					try {
						final String content = (String) parent.getAdapter().getItem(position);
						String itemUrl = UrlUtil.getPicSeriesItemUrl(content);
						String json = HttpUtil.sendGetMethodsRequest(itemUrl);
						JsonParserUtil.parseYearOrSeries(json,
								new ParseCallBack<String[]>() {

									@Override
									public void parseJson(String[] items) {
										Intent in = new Intent();
										in.setClass(getApplicationContext(),
												PicYearItemActivity.class);
										in.putExtra("yearOrSeriesItem", items);
										in.putExtra("content", content);
										in.putExtra("itemtype", SERIESCONTENT);
										in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(
												in);
									}
								});
					} catch (UrlException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(URLERROR);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(JSONERROR);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(IOERROR);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-down refresh. Without a network, it shows the prompt and stops the refresh state.
	 * Otherwise it reloads the page given by currIndex from its first page.
	 */
	@Override
	public void onRefresh() {
		boolean isNetFlag = HttpUtil.CheckNetworkState(this);
		if (!isNetFlag) {
			CommonUtil.showToast(this, R.string.noCurrentNet);
			netView.setVisibility(View.VISIBLE);
			removeOrigalState();
		} else {
			netView.setVisibility(View.GONE);
			switch (currIndex) {
			case 0:
				// The page is reset before the task is queued. The runnable reads the field when
				// it runs and gets 1, unless another load-more changes it first.
				pageCount = 1;
				boolean isFlagNet = HttpUtil
						.CheckNetworkState(getApplicationContext());
				if (isFlagNet) {
					ThreadPoolManager threadPoolManager = ThreadPoolManager
							.getInstance();
					threadPoolManager.addTask(new Runnable() {
						@Override
						public void run() {
							requestGridWebData(NEWEST, pageCount);
						}
					});
				}
				break;
			case 1:
				// Refresh always re-requests years, even when isYearLoad is already true. Like the
				// first load, the request runs on a pool thread.
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						requestWebData(YEARS);
					}
				});
				break;
			case 2:
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						requestWebData(SERIESS);
					}
				});
				break;
			case 3:
				pageSearchCount = 1;
				CommonUtil.closeSoftPan(getApplicationContext(), searchEdit);
				// This local shadows the field, so searchContent keeps the keyword from the last
				// press of the search button, and later load-more requests on the search page use
				// that value.
				String searchContent = searchEdit.getText().toString();
				if (searchContent != null && !"".equals(searchContent)) {
					requestSearchData(SEARCH, pageSearchCount, searchContent);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Left empty because pull-to-load is turned off on both lists.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Runs on the UI thread for every handler message. It first hides the shared progress, footer,
	 * refresh-time and search-progress widgets whatever the code is, then switches on msg.what.
	 * The null-list cases return early.
	 */
	protected void refreshHand(Message msg) {
		showProgressBar(View.GONE);
		if (moreFootLayout1 != null)
			moreFootLayout1.setVisibility(View.GONE);
		if (refreshTimeText1 != null)
			refreshTimeText1.setVisibility(View.GONE);
		if (moreFootLayout != null)
			moreFootLayout.setVisibility(View.GONE);
		if (refreshTimeText != null)
			refreshTimeText.setVisibility(View.GONE);
		if (searchBar != null)
			searchBtn.setVisibility(View.VISIBLE);
		if (searchBar != null)
			searchBar.setVisibility(View.GONE);
		showLoadingBar(View.GONE);
		switch (msg.what) {
		case URLERROR:
			CommonUtil.showToast(this, R.string.urlError);
			removeOrigalState();
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		// IOERROR is also posted by the load-more watchdog. On top of the other error handling, it
		// puts the newest-grid footer back into its click-more state and shows the network prompt.
		case IOERROR:
			CommonUtil.showToast(this, R.string.ioException);
			removeOrigalState();
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			moreFootLayout1.setVisibility(View.GONE);
			clickMoreText1.setVisibility(View.VISIBLE);
			refreshTimeText1.setVisibility(View.GONE);
			showLoadingBar(View.GONE);
			netView.setVisibility(View.VISIBLE);
			break;
			
		case ERROR:
			CommonUtil.showToast(this, R.string.Exception);
			removeOrigalState();
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;
		case JSONERROR:
			CommonUtil.showToast(this, R.string.jsonError);
			removeOrigalState();
			if (!isLoadTitle) {
				refreshText.setVisibility(View.VISIBLE);
			}
			break;

		// A first page replaces the grid contents. For example, 10 items turn load-more on and
		// show the more-footer, while 7 items turn it off. A null list only turns load-more off.
		case NEWEST:
			refreshText.setVisibility(View.GONE);
			picLayout.setVisibility(View.VISIBLE);
			netView.setVisibility(View.GONE);
			// Unchecked cast: it relies on the parser delivering a LinkedList.
			LinkedList<PicNewestModel> itemTabLists = (LinkedList<PicNewestModel>) msg.obj;
			if (itemTabLists == null) {
				isCanLoading1 = false;
				showMoreLayout1.setVisibility(View.GONE);
				clickMoreText1.setVisibility(View.GONE);
				return;
			}
			int size = itemTabLists.size();
			if (size < 10) {
				refreshAdapter(itemTabLists);
				isCanLoading1 = false;
				showMoreLayout1.setVisibility(View.GONE);
				clickMoreText1.setVisibility(View.GONE);
			} else if (size >= 10) {
				refreshAdapter(itemTabLists);
				isCanLoading1 = true;
				showMoreLayout1.setVisibility(View.VISIBLE);
				clickMoreText1.setVisibility(View.VISIBLE);
			}
			break;
		// A load-more page is appended. For example, if page 3 returns 4 items, they are added,
		// load-more turns off and a toast says there are no more pictures.
		case MOREGRID:
			refreshText.setVisibility(View.GONE);
			picLayout.setVisibility(View.VISIBLE);
			netView.setVisibility(View.GONE);
			LinkedList<PicNewestModel> itemMoreLists = (LinkedList<PicNewestModel>) msg.obj;
			if (itemMoreLists == null) {
				isCanLoading1 = false;
				showMoreLayout1.setVisibility(View.GONE);
				clickMoreText1.setVisibility(View.GONE);
				return;
			}
			// From here on, the error cases in refreshHand stop showing the refresh text.
			isLoadTitle = true;
			int moreSize = itemMoreLists.size();
			if (moreSize < 10) {
				refreshMoreAdapter(itemMoreLists);
				isCanLoading1 = false;
				moreFootLayout1.setVisibility(View.GONE);
				showMoreLayout1.setVisibility(View.GONE);
				clickMoreText1.setVisibility(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "已经没有更多的图片了!");
			} else if (moreSize >= 10) {
				refreshMoreAdapter(itemMoreLists);
				isCanLoading1 = true;
				showMoreLayout1.setVisibility(View.VISIBLE);
				clickMoreText1.setVisibility(View.VISIBLE);
			}
			break;
		// Stamps the refresh date, ends the pull state, shows the titles and drops the footer.
		case YEAR:
			isYearShown = true;
			onLoad2Data(yearListView);
			yearListView.stopRefresh();
			String[] items = (String[]) msg.obj;
			pYearAdapter.setItems(items);
			yearListView.removeFoot();
			pYearAdapter.notifyDataSetChanged();
			if (items.length == 0) {
				yearListView.removeFoot();
			}
			// Later selections of page 1 skip the request, while pull refresh still re-requests.
			isYearLoad=true;
			break;
		// Same steps as YEAR for the series list, except the footer is removed only when there are
		// no titles.
		case SERIES:
			onLoad2Data(seriesListView);
			seriesListView.stopRefresh();
			String[] sitems = (String[]) msg.obj;
			pSeriesAdapter.setItems(sitems);
			pSeriesAdapter.notifyDataSetChanged();
			if (sitems.length == 0) {
				seriesListView.removeFoot();
			}
			isSeriesLoad = true;
			break;

		// Appends a search page. The same under-10 rule as MOREGRID ends load-more and shows a
		// toast.
		case MOREGRIDSEARCH:
			LinkedList<PicNewestModel> sMitemTabLists = (LinkedList<PicNewestModel>) msg.obj;
			if (sMitemTabLists == null) {
				isCanloading2 = false;
				showMoreLayout.setVisibility(View.GONE);
				clickMoreText.setVisibility(View.GONE);
				return;
			}
			int searchMSize = sMitemTabLists.size();
			if (searchMSize < 10) {
				refreshSearchMAdapter(sMitemTabLists);
				isCanloading2 = false;
				moreFootLayout.setVisibility(View.GONE);
				showMoreLayout.setVisibility(View.GONE);
				clickMoreText.setVisibility(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "已经没有更多的图片了!");
			} else if (searchMSize >= 10) {
				refreshSearchMAdapter(sMitemTabLists);
				isCanloading2 = true;
				showMoreLayout.setVisibility(View.VISIBLE);
				clickMoreText.setVisibility(View.VISIBLE);
			}
			break;
		case SEARCH:

			LinkedList<PicNewestModel> sitemTabLists = (LinkedList<PicNewestModel>) msg.obj;
			// A null or empty first search clears the shared list and notifies the adapter, so the
			// grid shows no stale results.
			if (sitemTabLists == null || sitemTabLists.size() == 0) {
				CommonUtil.showToast(getApplicationContext(), "查无结果,请重新输入");
				picSeachModels.clear();
				searchAdapter.notifyDataSetChanged();
				isCanloading2 = false;
				showMoreLayout.setVisibility(View.GONE);
				clickMoreText.setVisibility(View.GONE);
			} else {
				int searchSize = sitemTabLists.size();
				if (searchSize < 10) {
					refreshSearchAdapter(sitemTabLists);
					isCanloading2 = false;
					showMoreLayout.setVisibility(View.GONE);
					clickMoreText.setVisibility(View.GONE);
				} else if (searchSize >= 10) {
					refreshSearchAdapter(sitemTabLists);
					isCanloading2 = true;
					showMoreLayout.setVisibility(View.VISIBLE);
					clickMoreText.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Posted by the Timer in invokeInitWebData when no network was found at start-up.
		case 12:
			showLoadingBar(View.GONE);
			netView.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.VISIBLE);
			showProgressBar(View.GONE);
			break;
		// Posted by page changes for the grid pages, which need only the loading bar hidden.
		case 30:
			showLoadingBar(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends and hands the same list object back to the adapter before notifying it.
	 */
	private void refreshSearchMAdapter(LinkedList<PicNewestModel> sMitemTabLists) {
		picSeachModels.addAll(sMitemTabLists);
		searchAdapter.setPicModels(picSeachModels);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents and scrolls the grid back to the first item.
	 */
	private void refreshSearchAdapter(LinkedList<PicNewestModel> sitemTabLists) {
		picSeachModels.clear();
		picSeachModels.addAll(sitemTabLists);
		searchAdapter.setPicModels(picSeachModels);
		searchGrid.setSelection(0);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Same replacement for the newest grid, used for first pages and refreshes.
	 */
	private void refreshAdapter(LinkedList<PicNewestModel> itemTabLists) {
		    picNewestModels.clear();
		    picNewestModels.addAll(itemTabLists);
		    gridAdapter.setPicModels(picNewestModels);
		    newestGrid.setSelection(0);
		    gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends a load-more page to the newest grid without moving the scroll position.
	 */
	private void refreshMoreAdapter(LinkedList<PicNewestModel> itemTabLists) {
		picNewestModels.addAll(itemTabLists);
		gridAdapter.setPicModels(picNewestModels);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Delegates the refresh-time label of the given list to GoldUtils.
	 */
	private void onLoad2Data(PulldownListView listView) {
		GoldUtils.setRefrshDate(listView);
	}

	/**
	 * Ends the pull-refresh state and removes the footers on both lists. It is used on errors and
	 * when there is no network.
	 */
	private void removeOrigalState() {
		seriesListView.removeFoot();
		yearListView.removeFoot();
		seriesListView.stopRefresh();
		yearListView.stopRefresh();
	}

	/**
	 * Grid load-more by scrolling, on pages 0 and 3 only. When the scroll settles idle and
	 * visibleLastIndex has reached the adapter's last index, it shows the loading bar and requests
	 * the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (currIndex) {
		case 0:
			if (isCanLoading1) {
				int itemCount = gridAdapter.getCount();
				// For example, 20 items give lastIndex 19. A visibleLastIndex of 20 (first 14, 6
				// visible) passes the check.
				int lastIndex = itemCount - 1;
				if (scrollState == SCROLL_STATE_IDLE
						&& visibleLastIndex >= lastIndex) {
					IsScroll = false;
					showLoadingBar(View.VISIBLE);
					boolean isFlagNet = HttpUtil
							.CheckNetworkState(getApplicationContext());
					if (isFlagNet) {
						// The increment happens here, but the runnable reads pageCount when it
						// runs. This path has no watchdog.
						pageCount++;
						ThreadPoolManager threadPoolManager = ThreadPoolManager
								.getInstance();
						threadPoolManager.addTask(new Runnable() {
							@Override
							public void run() {
								requestGridWebData(MOREGRID, pageCount);
							}
						});
					} else {
						showLoadingBar(View.GONE);
						CommonUtil.showToast(getApplicationContext(),
								R.string.noCurrentNet);
					}
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						IsScroll = true;
						gridAdapter.notifyDataSetInvalidated();
					} else if (scrollState == SCROLL_STATE_FLING) {
						IsScroll = true;
						gridAdapter.notifyDataSetInvalidated();
					} else if (scrollState == SCROLL_STATE_IDLE) {
						IsScroll = false;
						gridAdapter.notifyDataSetInvalidated();
					}
				}
			}
			break;
		case 3:
			if (isCanloading2) {
				int itemCount = searchAdapter.getCount();
				int lastIndex = itemCount - 1;
				if (scrollState == SCROLL_STATE_IDLE
						&& visibleLastIndex >= lastIndex) {
					IsScroll = false;
					showLoadingBar(View.VISIBLE);
					boolean isFlagNet = HttpUtil
							.CheckNetworkState(getApplicationContext());
					if (isFlagNet) {
						// Incremented before the request, like the ScrollView path, and it uses
						// the field keyword.
						pageSearchCount++;
						requestSearchData(MOREGRIDSEARCH, pageSearchCount,
								searchContent);
					} else {
						showLoadingBar(View.GONE);
						CommonUtil.showToast(getApplicationContext(),
								R.string.noCurrentNet);
					}
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						IsScroll = true;
					} else if (scrollState == SCROLL_STATE_FLING) {
						IsScroll = true;
					} else if (scrollState == SCROLL_STATE_IDLE) {
						IsScroll = false;
						searchAdapter.notifyDataSetInvalidated();
					}
				}
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Only records the values for onScrollStateChanged. Both fields are static, so they are shared
	 * by every instance.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		PictureActivity.visibleItemCount = visibleItemCount;
		// For example, first 4 with 6 visible gives 10, one past the last visible position 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount;

	}

}

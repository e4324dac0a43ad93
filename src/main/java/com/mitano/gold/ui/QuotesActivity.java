/*
 * Shows a market quotes screen with a list of price rows loaded by a background task, a pager of
 * four chart WebViews for different time ranges, a description page and a popup menu. onCreate
 * builds the views, and initViewPages starts the first load. setNewsSkinType then applies the
 * stored yellow or red skin and schedules auto refresh, and a content observer is registered last.
 * Timer threads touch no views: they post message 12 (no network) or 19 (refresh tick) to handler,
 * which refreshHand handles. The selected row, priceitem, picks the entry of quotesDescribelist
 * that feeds every chart URL.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.adapter.QuotesAdapter;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.model.pricemodel;
import com.mitano.gold.model.priceobject;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.Urlappstart;
import com.mitano.gold.utils.httpClient;
import com.mitano.gold.utils.httpdownjson;
import com.mitano.gold.utils.pricedata;
import com.mitano.gold.widgets.PicViewPage;
import com.mitano.gold.widgets.QuotesViewPage;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

/**
 * The activity is its own click, touch and list-item listener, so the banner, list, pager and
 * popup menu buttons all route to onClick, onTouch and onItemClick.
 */
public class QuotesActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout bannerLay;

	
	/**
	 * Registered in setResolverListener and unregistered in onDestroy, both through the
	 * application context's ContentResolver.
	 */
	private SurfaceDatabaseObserver observer;
	
	/**
	 * Built anew each time the menu opens in setInfoAnimaEvents. It is also published through
	 * GlobleData.POPUPWINDOW so that onKeyDown can close it.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * defaultRes = 灰色切换图片id // yelRes = 黄色选中标题图片 // redRes = 红色选中标题图片
	 */
	private Integer[] defaultRes, yelRes, redRes;

	/**
	 * time title
	 */
	private List<TextView> textViewLists;

	private WebView dayWebView,oneMonthWebView,threeMonthWebView,oneYearWebView;
	private ImageButton refreshBtn;
	private LinearLayout fillLayout,barLayout;
	private TextView quotesDesText,refreshText;
	private QuotesViewPage quotesViewPager;
	// 行情列表
	private ListView quoteListView;
	
	private ProgressBar loadingBar;
	
	/**
	 * 初始化数据的标志
	 */
	private boolean isFirstRequestWebData=false;
	
	/**
	 * 无法获取数据时的提示次数
	 */
	int noDataToastCount = 0;
	
	/**
	 * Set in onStop and never cleared here, so every onRestart after the first stop builds a new
	 * timer.
	 */
	boolean wasStopped;
	/**
	 * 页卡指示点
	 */
	private List<ImageView> posImgLists;

	/**
	 * Made visible by message 12; clicking it opens the system wireless settings list.
	 */
	private View netView;// 网络设置布局

	// 定时器
	private Timer timer;
	// 自动刷新
	boolean isAutoRefresh;

	// 行情列表适配器
	private QuotesAdapter quotesAdapter;

	/**
	 * Index of the page selected in the outer pager; the skin setters use it to highlight the
	 * matching indicator dot.
	 */
	int dotIndex;

	/**
	 * Once true, priceasync stops showing the no-data toast; the refresh button and the refresh
	 * text reset it to false.
	 */
	private boolean isShowToast;

	/**
	 * 皮肤标识，0代表All黄色，1代表红色
	 */
	private int configration;

	/**
	 * 底部动画以及整个新闻标题动画
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Last selected chart tab (0 to 3). It is the start point of the next tab animation and the
	 * tab highlighted when a skin is applied.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int width;
	private int sixteenthWith;
	private Animation animation = null;

	private PicViewPage viewPager; // 时间选择
	/**
	 * 屏幕宽度
	 */
	private int screenWidth, horiHeight, screenheight;

	/**
	 * listprice backs quotesAdapter; newListprice only holds the result of a partial reload.
	 */
	List<pricemodel> listprice, newListprice;
	/**
	 * One map per quote row, holding a "com" description and a "url" chart base address;
	 * requestWebViewData rebuilds it on each load.
	 */
	List<Map<String, String>> quotesDescribelist = new priceobject().adapterlist();

	/**
	 * 当前选中的行情项
	 */
	private int priceitem = 0;

	
	/**
	 * Row index to flag, handed to QuotesAdapter.setMaps. Entries are only ever added here: row 0
	 * at start, then each clicked row.
	 */
	private Map<Integer, Boolean> maps;
	
	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so this runs there and may
		// change views on behalf of timer threads.
		public void handleMessage(Message msg) {
			// 显示刷新信息
			refreshHand(msg);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotes);
		// setContentView must come first, because initWidgets finds every view with findViewById.
		initWidgets();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initWidgets() {

		// 自动刷新,定时任务
		timer = new Timer();
		isShowToast = false;// 当前是否已经弹过提示信息
		// The bar is looked up lazily inside showLoadingBarVisiable, so it can be hidden here
		// before any other lookup.
		showLoadingBarVisiable(View.GONE);
		// 三个按钮
		bannerLay = (RelativeLayout) findViewById(R.id.topId);
		bannerLay.setOnTouchListener(this);
		// 创建完成时，设置当前界面为可见状态。
		bannerLay.setVisibility(View.VISIBLE);
		// 资讯图标
		findViewById(R.id.infoImgId).setOnClickListener(this);
		// 右上角选项
		findViewById(R.id.rightImgId).setOnClickListener(this);

		netView = findViewById(R.id.includeNetLayoutId);
		// 默认采取隐藏，在后续和handler通劂操控
		netView.setVisibility(View.GONE);
		
		netView.setOnClickListener(this);
		fillLayout = (LinearLayout) findViewById(R.id.fillLayoutId);
		fillLayout.setVisibility(View.INVISIBLE);
		fillLayout.setOnTouchListener(this);
		quoteListView = (ListView) findViewById(R.id.quotesListViewId);
		quoteListView.setOnItemClickListener(this);
		quoteListView.setOnTouchListener(this);
		
		refreshText=(TextView) findViewById(R.id.clickRefreshId);
		refreshText.setOnClickListener(this);

		refreshBtn = (ImageButton) findViewById(R.id.refreshImgId);
		refreshBtn.setOnClickListener(this);
		refreshBtn.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.titleId)).setText(R.string.market);
		// Seeds row 0 so the first row is marked before any click, matching priceitem's start
		// value of 0.
		maps=new HashMap<Integer, Boolean>();
		maps.put(0, true);
		// 资讯默认图片
		defaultRes = new Integer[] { R.drawable.o3, R.drawable.o2, R.drawable.o1, R.drawable.o0 };
		// 黄色选中标题
		yelRes = new Integer[] { R.drawable.price0, R.drawable.price1, R.drawable.price2, R.drawable.price3 };
		// 红色选中标题
		redRes = new Integer[] { R.drawable.price0_1, R.drawable.price1_1, R.drawable.price2_1, R.drawable.price3_1 };

		// Screen size must be read before initViewPages, whose first load calls urlStr, and urlStr
		// sizes the chart from screenWidth and screenheight.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenheight = display.getHeight();
		horiHeight = (screenWidth / 2) - 30;

		// Must run before setNewsSkinType, which indexes posImgLists and textViewLists that are
		// created here.
		initViewPages();
		setNewsSkinType();
		setResolverListener();
		

	}

	/**
	 * 加载网络数据请求
	 */
	private void requestWebDate() {
		// When online it loads directly. When offline, a one-shot timer sends message 12 after one
		// second and then cancels itself, which ends its thread.
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(QuotesActivity.this);
		if (isNetFlag) {
			requestWebViewData();
		} else {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(12);
					timer.cancel();
				}
			}, 1000);
		}
	}

	/**
	 * 加载行情数据
	 */
	private void requestWebViewData() {
		// webview
		dayWebView.removeAllViews();
		dayWebView.clearFormData();
		dayWebView.refreshDrawableState();
		quotesDescribelist = new priceobject().adapterlist();
		// priceitem indexes the rebuilt list, so it must stay below the list's size.
		quotesDesText.setText(quotesDescribelist.get(priceitem).get("com"));
		dayWebView.loadUrl(urlStr(quotesDescribelist.get(priceitem).get("url"), 1));
		// 设置WebView的客户端
		dayWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The chart WebView is made visible only once its page has fully loaded.
				if (newProgress == 100) {
					dayWebView.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		isFirstRequestWebData=false;		
		// indexcount 0 requests a full load: the count request, a new adapter and a reset of the
		// list.
		new priceasync(quoteListView , 0, this).execute();
	}

	/**
	 * 30秒后开始，每15秒自动刷新
	 */
	private void refreshTimer() {
		// The timer is null between onStop and onRestart. Scheduling then is skipped; onRestart
		// schedules again on its new timer.
		if (timer != null) {
			// The first tick comes 30 s after scheduling, then one every 15 s. Each tick checks
			// the network on the timer thread and posts 19 only when online; refreshHand decides
			// whether to reload.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					boolean isNetFlag = HttpUtil.checkReqestNetworkState(QuotesActivity.this);
					if (isNetFlag) {
						handler.sendEmptyMessage(19);
					}
					return;
				}
			}, 30000, 15000);
		}
	}

	/**
	 * 显示滚动条
	 * 
	 * @param visiable
	 *            0显示 8隐藏
	 */
	private void showLoadingBarVisiable(int visiable) {
		if (loadingBar == null) {
			loadingBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
		}
		loadingBar.setVisibility(visiable);
	}

	/**
	 * Uses the same lazy lookup for the full progress layout. It is shown during the first load
	 * and hidden by onPreExecute and by message 12.
	 */
	private void showProgressBar(int visiable) {
		if (barLayout == null) {
			barLayout = (LinearLayout) findViewById(R.id.progressLayoutId);
		}
		barLayout.setVisibility(visiable);
	}
	
	/**
	 * Index i of textViewLists stands for chart page i and for index i of defaultRes, yelRes and
	 * redRes, so these four must stay parallel.
	 */
	private void InitTextView(View item1) {
		TextView t1,t2,t3,t4;
		t1 = (TextView) findViewById(R.id.text1QuoId);
		t2 = (TextView) findViewById(R.id.text2QuoId);
		t3 = (TextView) findViewById(R.id.text3QuoId);
		t4 = (TextView) findViewById(R.id.text4QuoId);

		textViewLists = new ArrayList<TextView>();
		textViewLists.add(t1);
		textViewLists.add(t2);
		textViewLists.add(t3);
		textViewLists.add(t4);
		// 初始化标题按钮
		t1.setBackgroundResource(defaultRes[0]);
		t2.setBackgroundResource(defaultRes[1]);
		t3.setBackgroundResource(defaultRes[2]);
		t4.setBackgroundResource(defaultRes[3]);

		// Each listener carries the index of the chart page it selects.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
	}


	private  List<View> listViews;

	/**
	 * The outer pager has two pages: the time charts (item1) and the description text (item2).
	 */
	private void initViewPages() {
		List<View> mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View item1 = inflater.inflate(R.layout.quotes_time, null);
		View item2 = inflater.inflate(R.layout.quotes_des, null);
		quotesDesText = (TextView) item2.findViewById(R.id.quotesDesTextId);
		mListViews.add(item1);
		mListViews.add(item2);

		PageFragmentAdapter adapter = new PageFragmentAdapter(mListViews);

		viewPager = (PicViewPage) findViewById(R.id.tabNewscontent_vpId);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnTouchListener(this);
		bannerLay = (RelativeLayout) findViewById(R.id.topId);
		bannerLay.setOnTouchListener(this);
		posImgLists = new ArrayList<ImageView>();
		ImageView pos1 = (ImageView) findViewById(R.id.imgSearchedId);
		ImageView pos2 = (ImageView) findViewById(R.id.imgNoSearchedId);
		posImgLists.add(pos1);
		posImgLists.add(pos2);

		// 行情标题栏
		InitTextView(item1);
		// 标题栏的动画图片
		InitImageView(item1);
		// InitImageView must come before this call, because QuoteOnPageChangeListener reads offset
		// and bmpW in its field initializers when it is built here.
		initQuotesViewPager(item1);
		showProgressBar(View.VISIBLE);
		isFirstRequestWebData=true;
		// 在加载标题之后再加载网络数据
		requestWebDate();
	}

	// 设置皮肤
	public void setNewsSkinType() {
		// Skin 0 is yellow and 1 is red; any other value leaves the default drawables. Each call
		// also schedules another repeating refresh task on timer.
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar surface = listener.findSurfaceVar();
		configration = surface.surfaceVar;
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
		refreshTimer();
	}

	/**
	 * 显示yell皮肤内容
	 */
	private void setControlsYell() {
		// Highlights dot dotIndex and title tab currIndex, so a repaint keeps the current
		// selection.
		bannerLay.setBackgroundResource(R.drawable.title_bar);
		for (int i = 0; i < posImgLists.size(); i++) {
			if (i == dotIndex) {
				posImgLists.get(dotIndex).setBackgroundResource(R.drawable.search_radio_sel2);
			} else {
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel);
			}
		}
		setTitleThemeYel(currIndex);
	}

	/**
	 * 显示red皮肤内容
	 */
	private void setControlsRed() {
		bannerLay.setBackgroundResource(R.drawable.title_bar_1);
		for (int i = 0; i < posImgLists.size(); i++) {
			if (i == dotIndex) {
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel1);
			} else {
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel);
			}
		}
		setTitleThemeRed(currIndex);
	}

	/**
	 * 行情内容中的四个标题的viewpager
	 * 
	 * @param item
	 */
	private void initQuotesViewPager(View item) {
		// Four copies of one layout give four WebViews; page i loads chart type i + 1 from urlStr.
		List<View> mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View item1 = inflater.inflate(R.layout.quotes_item, null);
		View item2 = inflater.inflate(R.layout.quotes_item, null);
		View item3 = inflater.inflate(R.layout.quotes_item, null);
		View item4 = inflater.inflate(R.layout.quotes_item, null);

		mListViews.add(item1);
		mListViews.add(item2);
		mListViews.add(item3);
		mListViews.add(item4);
		dayWebView = (WebView) item1.findViewById(R.id.quoteWebviewId);
		oneMonthWebView = (WebView) item2.findViewById(R.id.quoteWebviewId);
		threeMonthWebView = (WebView) item3.findViewById(R.id.quoteWebviewId);
		oneYearWebView = (WebView) item4.findViewById(R.id.quoteWebviewId);
		quotesViewPager = (QuotesViewPage) item.findViewById(R.id.quotes_vpId);
		PageFragmentAdapter adapter = new PageFragmentAdapter(mListViews);
		quotesViewPager.setAdapter(adapter);
		quotesViewPager.setCurrentItem(0);
		quotesViewPager.setOnPageChangeListener(new QuoteOnPageChangeListener());
	}

	private void InitImageView(View item1) {
		// Example: for a width of 480 px and bmpW of 40, sixteenthWith is 30 and offset is (120 -
		// 40) / 2 = 40, which centres the marker in a quarter-width slot.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.anim_sign_red).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;// 获取分辨率宽度
		sixteenthWith = width / 16;
		offset = (width / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

	}

	/**
	 * OnClickLister
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.includeNetLayoutId:
			// 进入无线网络设置列表
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		// 刷新
		case R.id.refreshImgId:
			// Before the reload, this hides the network view and the refresh text, shows the
			// loading bar and resets the toast guard.
			netView.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			showLoadingBarVisiable(View.VISIBLE);
			refreshBtn.setVisibility(View.GONE);
			isShowToast = false;
			requestWebDate();
			break;
		case R.id.aboutImgId://关于界面
			GoldUtils.startActivity(this, AboutActivity.class);
			dismissPopup();
			break;
		case R.id.resoteImgId://恢复界面
			GoldUtils.startActivity(this, RestoreActivity.class);
			dismissPopup();
			break;
		case R.id.newUserImgId://首次使用界面
			GoldUtils.startActivity(this, NewUserActivity.class);
			dismissPopup();
			break;
		case R.id.setImgId://设置界面
			GoldUtils.startActivity(this, SetActivity.class);
			dismissPopup();
			break;
		case R.id.infoImgId:
		case R.id.rightImgId:
			// GlobleData.ISPOPVISABLE holds the popup state shared with dismissPopup and
			// onKeyDown; while it is set, a click closes the popup and returns.
			if(!GlobleData.ISPOPVISABLE){
				GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE; 
				setInfoAnimaEvents();
			}else{
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE; 
				}
				return;
			}
			break;
		case R.id.clickRefreshId:
			showProgressBar(View.VISIBLE);//进度条
			fillLayout.setVisibility(View.INVISIBLE);
			netView.setVisibility(View.GONE);//刷新
			refreshText.setVisibility(View.GONE);
			isShowToast = false;
			// This checks with HttpUtil.CheckNetworkState on the application context, not the
			// check used by requestWebDate. The offline path is the same one-second delay before
			// message 12.
			boolean isNetFlag = HttpUtil.CheckNetworkState(getApplicationContext());
			if (isNetFlag) {
				requestWebViewData();
			} else {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(12);
						timer.cancel();
					}
				}, 1000);
			}
			break;
		default:
			break;
		}
	}

	private void setResolverListener() {
		observer = new SurfaceDatabaseObserver(8,this,new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}

	/**
	 * 根据右上角切换按钮的值，决定如何现实和隐藏选项框
	 */
	private void setInfoAnimaEvents() {
		// The menu view is inflated fresh each time. The popup is not focusable (false), has a
		// transparent background, and sits at x 310, y 95 with Gravity.TOP against
		// quotesRelativeId's window.
		View inflate = View.inflate(getApplicationContext(), R.layout.pop_info, null);
		RelativeLayout page = (RelativeLayout) findViewById(R.id.quotesRelativeId);
		mPopupWindow = new PopupWindow(inflate, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popu);
		mPopupWindow.showAtLocation(page, Gravity.TOP, 310, 95);
		GlobleData.POPUPWINDOW = mPopupWindow;
		// 监听
		inflate.findViewById(R.id.setImgId).setOnClickListener(this);
		inflate.findViewById(R.id.resoteImgId).setOnClickListener(this);
		inflate.findViewById(R.id.newUserImgId).setOnClickListener(this);
		inflate.findViewById(R.id.aboutImgId).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Any tab animation that already exists gets a duration of zero.
		if (animation != null) {
			animation.setDuration(0l);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}



	/**
	 * selected tabIndex
	 * 
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page is stored in dotIndex so that a later skin repaint highlights the right
			// dot.
			dotIndex = position;
			switch (configration) {
			case 0:
				setTitleItemThemeYel(position);
				break;
			case 1:
				setTitleItemThemeRed(position);
				break;
			}

		}
	}

	/**
	 * 点击标题切换行情页卡
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// The tab goes through the pager, so the chart load in QuoteOnPageChangeListener runs
			// for the new page.
			quotesViewPager.setCurrentItem(index);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch still reach the view's own handling; any touch on the
		// banner, list, pager or fill layout closes the menu.
		dismissPopup();
		return false;
	}

	/**
	 * 点击空白区域取消弹出窗口
	 */
	private void dismissPopup() {
		// The global flag is cleared only when a popup has been created in this activity.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			GlobleData.ISPOPVISABLE = false;
		}
	}

	/**
	 * yel selected settings
	 * 
	 * @param index
	 */
	private void setTitleThemeYel(int index) {
		// Exactly one tab gets its yellow drawable and the rest get gray; an index outside 0 to 3
		// leaves all four gray.
		for (int i = 0; i < textViewLists.size(); i++) {
			if (index == i) {
				textViewLists.get(index).setBackgroundResource(yelRes[i]);
			} else {
				textViewLists.get(i).setBackgroundResource(defaultRes[i]);
			}
		}
	}

	/**
	 * red selected settings
	 * 
	 * @param index
	 */
	private void setTitleThemeRed(int index) {
		for (int i = 0; i < textViewLists.size(); i++) {
			if (index == i) {
				textViewLists.get(index).setBackgroundResource(redRes[i]);
			} else {
				textViewLists.get(i).setBackgroundResource(defaultRes[i]);
			}
		}
	}

	/**
	 * 设置红色页卡指示点
	 * 
	 * @param index
	 */
	public void setTitleItemThemeRed(int index) {
		setPosBackGroundRed(index);
	}

	/**
	 * 设置黄色页卡指示点
	 * 
	 * @param index
	 */
	public void setTitleItemThemeYel(int index) {
		setPosBackGroundYel(index);
	}

	/**
	 * Only the dot at index gets the red selected drawable; every other dot is reset.
	 */
	public void setPosBackGroundRed(int index) {
		for (int i = 0; i < posImgLists.size(); i++) {
			if (i == index) {
				posImgLists.get(index).setBackgroundResource(R.drawable.search_radio_sel1);
			} else {
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}

	private void setPosBackGroundYel(int index) {
		for (int i = 0; i < posImgLists.size(); i++) {
			if (i == index) {
				posImgLists.get(index).setBackgroundResource(R.drawable.search_radio_sel2);
			} else {
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}

	/**
	 * webview view pager listener
	 * 
	 */
	class QuoteOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * one is the width of a tab slot, offset * 2 + bmpW. With offset 40 and bmpW 40 it is 120,
		 * so two is 240 and three is 360. These are fixed when the listener is built.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			dismissPopup();
			// Each case animates from the previous tab's x to the new one and reloads that page's
			// chart for the current priceitem, so after a row click each tab shows the new item
			// when visited.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				dayWebView.removeAllViews();
				dayWebView.clearFormData();
				dayWebView.refreshDrawableState();
				dayWebView.loadUrl(urlStr(quotesDescribelist.get(priceitem).get("url"), 1));
				dayWebView.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				oneMonthWebView.removeAllViews();
				oneMonthWebView.clearFormData();
				oneMonthWebView.refreshDrawableState();
				oneMonthWebView.loadUrl(urlStr(quotesDescribelist.get(priceitem).get("url"), 2));
				oneMonthWebView.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				threeMonthWebView.removeAllViews();
				threeMonthWebView.clearFormData();
				threeMonthWebView.refreshDrawableState();
				threeMonthWebView.loadUrl(urlStr(quotesDescribelist.get(priceitem).get("url"), 3));
				threeMonthWebView.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				oneYearWebView.removeAllViews();
				oneYearWebView.clearFormData();
				oneYearWebView.refreshDrawableState();
				oneYearWebView.loadUrl(urlStr(quotesDescribelist.get(priceitem).get("url"), 4));
				oneYearWebView.setVisibility(View.VISIBLE);
				break;
			}
			// Updated only after the switch, because the animation start points depend on the
			// previous tab.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			switch (configration) {
			case 0:
				setTitleThemeYel(position);
				break;
			case 1:
				setTitleThemeRed(position);
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the global popup and clears the flag; default back handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GlobleData.POPUPWINDOW != null) {
				GlobleData.POPUPWINDOW.dismiss();
			}
			GlobleData.ISPOPVISABLE = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * 根据屏幕尺寸和时间类型拼接行情图地址
	 * 
	 * @param urlString
	 * @param type
	 * @return
	 */
	private String urlStr(String urlString, int type) {
		// Width is tested before height, and >540 before ==540. For 480 x 800 and type 2 this
		// appends "&Height=230&Width=310&DataType=day&DataArea=1m". For 720 wide it appends
		// Height=250 and Width=380. A type outside 1 to 4 gets the same suffix as type 1.
		String s = "";
		if (screenWidth > 540) {
			s = urlString + "&Height=250&Width=380";
		} else if (screenWidth <= 320) {
			s = urlString + "&Height=150&Width=300";
		} else if (screenWidth == 540) {
			s = urlString + "&Height=250&Width=350";
		} else if (screenheight == 800) {
			s = urlString + "&Height=230&Width=310";
		} else {
			s = urlString + "&Height=210&Width=310";
		}
		if (type == 1) {
			return s + "&DataType=Min&DataArea=1y";
		} else if (type == 2) {
			return s + "&DataType=day&DataArea=1m";
		} else if (type == 3) {
			return s + "&DataType=day&DataArea=3m";
		} else if (type == 4) {
			return s + "&DataType=day&DataArea=1y";
		} else {
			return s + "&DataType=Min&DataArea=1y";
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A fresh timer replaces the one cancelled in onStop, and the auto refresh is scheduled on it.
		if (wasStopped) {
			timer = new Timer();
			refreshTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops auto refresh while the screen is not visible.
		cancelTimer();
		wasStopped = true;
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// purge drops the cancelled tasks. Nulling the field makes refreshTimer skip
			// scheduling until onRestart supplies a new timer.
			timer.purge();
			timer = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the list size only shows a toast and changes nothing. Otherwise
		// both pagers return to their first page and the day chart loads for the new row.
		int size = quotesDescribelist.size();
		if (position >= size) {
			CommonUtil.showToast(this, R.string.noTempData);
		} else {
			priceitem = position;
			quotesDesText.setText(quotesDescribelist.get(position).get("com"));
			dayWebView.loadUrl(urlStr(quotesDescribelist.get(position).get("url"), 1));
			dayWebView.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
			quotesViewPager.setCurrentItem(0);
			maps.put(position, true);
			// The adapter gets the clicked row and the updated maps, then redraws.
			quotesAdapter.setMaps(position, maps);
			quotesAdapter.notifyDataSetChanged();
			
		}
		
	}
	/**
	 * 处理网络失败和自动刷新消息
	 * 
	 * @param msg
	 */
	protected void refreshHand(Message msg) {
		switch (msg.what) {
		case 12:// 网络连接失败
			showProgressBar(View.GONE);
			refreshText.setVisibility(View.VISIBLE);
			netView.setVisibility(View.VISIBLE);
			
			fillLayout.setVisibility(View.INVISIBLE);
			showLoadingBarVisiable(View.GONE);
			refreshBtn.setVisibility(View.VISIBLE);
			break;
		case 19:
			DBListener listener = DBFactory.getDbListener(getApplicationContext());
			SurfaceVar surface = listener.findSurfaceVar();
			String isAuto = surface.isAuto;// 判断是否是自动刷新
			// The setting is read from the database on every tick. "Y".equals tolerates a null
			// isAuto, and any other value means no reload.
			if ("Y".equals(isAuto)) {
				netView.setVisibility(View.GONE);
				fillLayout.setVisibility(View.VISIBLE);
				requestWebDate();
			}
			break;
		}
		
	}
	/**
	 * 获取行情数据
	 */
	class priceasync extends AsyncTask<Void, String, Void> {

		/**
		 * quotesList is the list the task shows, hides and fills; indexcount 0 marks a full load.
		 */
		ListView quotesList;

		String quotesJson = "";
		int indexcount;
		Context context;
		public priceasync(ListView quotesList , int indexcount, Context context) {
			this.quotesList = quotesList;
			this.indexcount = indexcount;
			this.context=context;
		}

		protected Void doInBackground(Void... params) {
			// On a full load, the count post goes first. Its failure is printed and ignored, so
			// the price download still happens.
			if (indexcount == 0) {
				httpClient client = new httpClient();
				try {
					client.post(Urlappstart.httpCountService, "partid=" + "11");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			quotesJson = httpdownjson.downprice();
			// The JSON goes to the UI thread, where onProgressUpdate parses it and builds the
			// adapter before onPostExecute reads quotesAdapter.
			publishProgress(quotesJson);
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			refreshBtn.setVisibility(View.VISIBLE);
			showLoadingBarVisiable(View.GONE);
			refreshText.setVisibility(View.GONE);
			// Once a load has succeeded, quotesAdapter stays non-null, so later failed downloads
			// keep showing the old list without a toast.
			if (quotesAdapter != null) {
				fillLayout.setVisibility(View.VISIBLE);
				quotesList.setVisibility(View.VISIBLE);
				if (indexcount == 0) {
					quotesList.setSelection(0);
					quotesList.setAdapter(quotesAdapter);
				} else {
					quotesAdapter.notifyDataSetChanged();
				}
			} else {
				if (!isShowToast) {
					// First failure: 0 > 0 is false, so the count becomes 1 and the toast shows.
					// Second failure: 1 > 0 is true, so isShowToast is set and the toast shows
					// again. Further failures are silent until a refresh click resets isShowToast.
					if (noDataToastCount++ > 0) {
						isShowToast = true;
					}
					CommonUtil.showToast(QuotesActivity.this, "当前无法获取数据行情!");
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// Only a full load hides the list. The refresh button swaps for the small loading bar
			// and the first-load progress layout is hidden.
			if (indexcount == 0) {
				quotesList.setVisibility(View.GONE);
			}
			refreshBtn.setVisibility(View.GONE);
			showLoadingBarVisiable(View.VISIBLE);
			showProgressBar(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// A null download leaves the adapter as it was; onPostExecute then goes by whether any
			// adapter exists.
			if (values[0]!=null) {
				if (indexcount == 0) {
					listprice = new pricedata(values[0]).listprice();
					// A null parse result also keeps the previous adapter.
					if (listprice!=null) {
						quotesAdapter = new QuotesAdapter(listprice, context);
						quotesAdapter.setMaps(priceitem, maps);
						quotesAdapter.notifyDataSetChanged();
					}
				} else {
					newListprice = new pricedata(values[0]).listprice();
					// Partial loads parse into newListprice and pass it to edititem on a new adapter
					// built over listprice. quotesAdapter itself is not replaced.
					new QuotesAdapter(listprice, context).edititem(newListprice);
				}
			}

			super.onProgressUpdate(values);
		}

	}

}

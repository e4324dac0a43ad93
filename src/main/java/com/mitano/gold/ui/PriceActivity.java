/*
 * Shows a pull-down list of price entries fetched page by page from the network, with keyword
 * search, a banner popup menu and a banner skin read from a local database. Loading waits for a
 * one-shot layout pass that measures widths for the adapter, then a task on the ThreadPoolManager
 * pool downloads and parses JSON and posts either the parsed list or an error code to the
 * main-thread handler. refreshHand routes each message: refresh results replace priceLists,
 * load-more results are appended to it, and errors show a toast. pageCount, searchKey and the
 * static popup fields in GlobleData are shared between the click handlers, the pull callbacks and
 * the background tasks.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.PriceAdapter;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NewsModel;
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
import com.mitano.gold.widgets.PulldownListView;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

import org.json.JSONException;

/**
 * 价格页面
 */
public class PriceActivity extends Activity implements AdapterView.OnItemClickListener, PulldownListView.IXListViewListener,View.OnClickListener, View.OnTouchListener{

	/**
	 * These two codes double as msg.what values for successful results; the error codes 12 and 14
	 * to 17 used further down share the same switch, so none of the values may collide.
	 */
	private final static int MSG_KEY_REFRSH = 19;//刷新消息key
	private final static int MSG_KEY_LOAD = 20;//加载更多消息key

	private PulldownListView newsListView;
	private PriceAdapter adapter;

	private ThreadPoolManager manager;
	private PopupWindow mPopupWindow;
	private RelativeLayout bannerLay;


	//价格列表数据
	private List<NewsModel> priceLists;
	/**
	 * Maps a list position to true once that entry has been opened; it is seeded with position 0
	 * as false and handed to the adapter on every item click.
	 */
	private Map<Integer, Boolean> mapLists;


	//配置 变量    
	private int configration;
	//定义webData的json字符串变量 
	String resJson;
	//查询Key
	private String searchKey;//查询关键字的key	
	/**
	 * Last page that has been shown; it is reset to 1 by refresh and search, and raised only when
	 * a load-more page arrives.
	 */
	private int pageCount;//翻页记录者

	//加载进度条
	private LinearLayout barLayout;
	private ProgressBar loadingbar;
	private View netView;
	//搜索控件变量引用
	private View searchView;//所有搜索控件变量引用的父类
	private EditText searchEdit;
	private Button searchBtn;
	private ProgressBar btnBar;




	private TextView refreshText;//刷新提示 
	private LinearLayout tabLayout;
	private SurfaceDatabaseObserver observer;

	//画面宽度参数记录
	private LinearLayout sailLayout;
	//标题 
	private TextView contentText;


	/**
	 * initWidgets must run after setContentView so its view lookups succeed, and setNewsSkinType
	 * must run after initWidgets because it styles bannerLay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price);
		initWidgets();
		setNewsSkinType();
		setResolverListener();
	}


	/**
	 * -----初始化Widget实例变量-----------
	 */
	private void initWidgets() {
		// Paging starts at page 1, which matches the page number of the first request.
		this.pageCount = 1;
		this.mapLists = new HashMap<Integer, Boolean>(); 
		this.mapLists.put(0, false);
		this.priceLists = new LinkedList<NewsModel>();

		this.bannerLay = (RelativeLayout)this.findViewById(R.id.topId);
		this.bannerLay.setOnTouchListener(this);
		this.bannerLay.setVisibility(View.VISIBLE);
		this.manager = ThreadPoolManager.getInstance();
		this.bannerLay.findViewById(R.id.infoImgId).setOnClickListener(this);
		this.bannerLay.findViewById(R.id.rightImgId).setOnClickListener(this);
		((TextView)this.findViewById(R.id.titleId)).setText("价格");

		this.adapter = new PriceAdapter(getApplicationContext());
		this.newsListView = (PulldownListView)findViewById(R.id.defListViewId);
		// The list stays hidden and load-more stays off until the first refresh result arrives;
		// load-more is enabled only when a page holds at least 10 entries.
		this.newsListView.setVisibility(View.INVISIBLE);
		this.newsListView.setPullLoadEnable(false);
		this.newsListView.setOnTouchListener(this);
		this.newsListView.setOnItemClickListener(this);
		this.newsListView.setAdapter(adapter);
		this.newsListView.setXListViewListener(this);

		this.searchEdit = (EditText)this.findViewById(R.id.search_edittext);
		this.searchEdit.setHint("关键字/年份");
		this.searchBtn = (Button)this.findViewById(R.id.searchBtnId);	
		this.searchBtn.setOnClickListener(this);

		this.sailLayout = (LinearLayout)this.findViewById(R.id.sailLayout1Id);
		this.contentText = (TextView)this.findViewById(R.id.contentNameTextId);
		this.netView = this.findViewById(R.id.includeNetLayoutId);
		this.netView.setOnClickListener(this);
		this.searchView = this.findViewById(R.id.inlucdeSearchId);
		this.searchView.setVisibility(View.INVISIBLE);

		this.tabLayout = (LinearLayout)this.findViewById(R.id.tabLayId);
		this.tabLayout.setVisibility(View.INVISIBLE);	
		this.refreshText = (TextView)this.findViewById(R.id.clickRefreshId);
		this.refreshText.setOnClickListener(this);

		// Starts the first load once the widgets are wired.
		this.initParamterWebData();
	}


	/**
	 * 初始化参数辅助WebData
	 */
	private void initParamterWebData() {	
		// Both spinners show until refreshHand or setViewState hides them.
		this.showLoadingProgressBar(View.VISIBLE);
		this.showProgressBar(View.VISIBLE);	

		//首先查询画面宽度参数再在查询图片和新闻WebData
		ViewTreeObserver vto = this.sailLayout.getViewTreeObserver();
		// Widths read before layout are zero, so they are measured inside the callback, and the
		// request is started only after the adapter has received them.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {		
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes it fire once; otherwise every later relayout
				// would measure again and start another request.
				PriceActivity.this.sailLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = PriceActivity.this.sailLayout.getWidth();
				int contWidth = PriceActivity.this.contentText.getWidth();
				PriceActivity.this.adapter.setWidthParamer(width, contWidth);
				PriceActivity.this.adapter.notifyDataSetChanged();

				invokeInitWebData();		
			}

			private void invokeInitWebData() {
				boolean isNetFlag = HttpUtil.CheckNetworkState(PriceActivity.this.getApplicationContext());
				if(isNetFlag) {
					PriceActivity.this.tabLayout.setVisibility(View.VISIBLE);
					PriceActivity.this.searchView.setVisibility(View.VISIBLE);
					// This task only queues a second task through requestNetWebData, so the
					// download runs two hops away from the UI thread.
					PriceActivity.this.manager.addTask(new Runnable() {					
						@Override
						public void run() {
							//请求网络WebData
							requestNetWebData(MSG_KEY_REFRSH, 1);	
						}
					});

				} else {
					// When offline, code 12 is sent after one second; refreshHand treats it as no
					// connection, shows the network view and the tap-to-refresh text, and hides
					// search and tabs.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {							
						@Override
						public void run() {
							PriceActivity.this.handler.sendEmptyMessage(12);	
							// Cancelling after the single run ends the Timer's background thread.
							timer.cancel();
						}
					}, 1000);
				}							
			}
		});
	}


	/**
	 * 请求网络WebData
	 * @param type 刷新或加载更多
	 * @param page 页码
	 */
	private void requestNetWebData(final int type, final int page) {
		// Network and parsing run on the pool; their results reach the UI only through handler
		// messages.
		this.manager.addTask(new Runnable() {		
			@Override
			public void run() {
				try {
					Thread.sleep(300);
					//构造URL
					String priceUrl = UrlUtil.getPriceUrl(page, searchKey);				
					PriceActivity.this.resJson = HttpUtil.sendGetMethodsRequest(priceUrl);
					JsonParserUtil.parseNewsTitle(resJson, new ParseCallBack<List<NewsModel>>() {						
						@Override
						public void parseJson(List<NewsModel> prices) {
							Message msg = Message.obtain();
							// The parsed list goes in msg.obj, and msg.what tells refreshHand
							// whether to replace the list or append to it; any other type leaves
							// what at 0, which refreshHand ignores apart from resetting its
							// indicators.
							msg.obj = prices;
							switch(type) {
							case MSG_KEY_REFRSH:
								msg.what = MSG_KEY_REFRSH;
								break;
							case MSG_KEY_LOAD:
								msg.what = MSG_KEY_LOAD;
								break;
							}
							PriceActivity.this.handler.sendMessage(msg);																													
						}
					});
				} catch (UrlException url) {
					setViewState();
					url.printStackTrace();
					PriceActivity.this.handler.sendEmptyMessage(14);
				} catch (JSONException  json) {
					setViewState();
					json.printStackTrace();
					PriceActivity.this.handler.sendEmptyMessage(17);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					PriceActivity.this.handler.sendEmptyMessage(15);
					setViewState();
				} catch(Exception ex) {
					ex.printStackTrace();
					PriceActivity.this.handler.sendEmptyMessage(16);
					setViewState();
				}
			}
		});	
	}


	/**
	 * Called from pool threads, so the view changes are posted to the handler, which was created
	 * on the main thread along with the activity.
	 */
	private void setViewState() {
		PriceActivity.this.handler.post(new Runnable() {
			@Override
			public void run() {
				//如果发生异常然后Set相关控件的显示效果
				PriceActivity.this.searchView.setVisibility(View.INVISIBLE);
				PriceActivity.this.tabLayout.setVisibility(View.INVISIBLE);
				PriceActivity.this.refreshText.setClickable(true);
				PriceActivity.this.refreshText.setVisibility(View.VISIBLE);
				PriceActivity.this.showProgressBar(View.GONE);

			}
		});

	}


	/**
	 * 设置网络线程加载进度条状态
	 * @param visiable
	 */
	private void showProgressBar(int visiable) {
		// The progress layout is looked up lazily on first use and cached.
		if(this.barLayout == null) {
			this.barLayout = (LinearLayout)this.findViewById(R.id.progressLayoutId);
		}
		this.barLayout.setVisibility(visiable);
	}


	/**
	 * 显示加载进度条
	 * @param visible
	 */
	private void showLoadingProgressBar(int visible) {
		if(this.loadingbar == null) {
			this.loadingbar = (ProgressBar)this.findViewById(R.id.loadingProgrressbarId);
		}
		this.loadingbar.setVisibility(visible);
	}


	/**
	 * 显示搜索加载进度条及搜索按钮
	 * @param visible
	 * @param btnVisible
	 */
	private void showSeachLoadingBar(int visible, int btnVisible) {
		// The search spinner and the search button are shown in turn: a search sets the spinner
		// visible and the button gone, and refreshHand swaps them back on every message.
		if(this.btnBar == null) {
			this.btnBar = (ProgressBar)this.findViewById(R.id.loadingAgencybarId);
		}
		this.btnBar.setVisibility(visible);

		//搜索按钮显示
		if(this.searchBtn == null) {
			this.searchBtn = (Button)this.findViewById(R.id.searchBtnId);
		}
		this.searchBtn.setVisibility(btnVisible);



	}



	//--------------------------------------------------------------------------------------
	//主线程与子线程的Handler通信机制
	Handler handler = new Handler() {
		// Every message, success or error, goes through refreshHand on the main thread.
		public void handleMessage(android.os.Message msg) {
			refreshHand(msg);	 
		};
	};
	//-----------------------------------------------------------------------------------------------------------------------------	


	/**
	 * 设置新闻皮肤颜色
	 */
	public void setNewsSkinType() {	
		// Skin value 0 selects the yellow title bar and 1 the red one; any other value leaves the
		// layout's own background.
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar surface = listener.findSurfaceVar();
		this.configration = surface.surfaceVar;

		switch(configration) {
		case 0:
			this.setControlsYell();
			break;
		case 1:
			this.setControlsRed();
			break;
		}

	}


	/**
	 * 设置本页面的Widget为yell类型
	 */
	private void setControlsYell() {
		this.bannerLay.setBackgroundResource(R.drawable.title_bar);
	}


	/**
	 * 设置本页面的Widget为red类型
	 */
	private void setControlsRed() {
		this.bannerLay.setBackgroundResource(R.drawable.title_bar_1);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.infoImgId://设置
		case R.id.rightImgId://小图
			// The static flag makes one button a toggle: the first click shows the popup, the next
			// dismisses it. If the flag is already true while this activity has no popup, the
			// click changes nothing.
			if (!GlobleData.ISPOPVISABLE) {
				GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
				this.setInfoAnimaEvents();
			} else {
				if(this.mPopupWindow != null) {
					this.mPopupWindow.dismiss();
					GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
				}
			}
			break;
		// Each menu entry opens its screen and then closes the popup, so the shared flag is
		// cleared as well.
		case R.id.resoteImgId:
			GoldUtils.startActivity(this, RestoreActivity.class);
			this.dismissPopup();
			break;
		case R.id.newUserImgId:
			GoldUtils.startActivity(this, NewUserActivity.class);
			this.dismissPopup();
			break;
		case R.id.aboutImgId:
			GoldUtils.startActivity(this, AboutActivity.class);
			this.dismissPopup();
			break;
		case R.id.setImgId:
			GoldUtils.startActivity(this, SetActivity.class);
			this.dismissPopup();
			break;
		// Retry hides the prompt and reruns the whole start-up path, including the network check.
		case R.id.clickRefreshId:
			this.refreshText.setVisibility(View.GONE);
			this.showLoadingProgressBar(View.VISIBLE);
			this.showProgressBar(View.VISIBLE);
			this.initParamterWebData();
			break;
		case R.id.searchBtnId:		
			//处理搜索事件
			this.searchKey = this.searchEdit.getText().toString();
			// An empty box sends no request and leaves the list as it is, but searchKey still
			// becomes the empty text.
			if(this.searchKey != null && (!"".equals(this.searchKey))) {
				//关闭软键盘
				CommonUtil.closeSoftPan(this.getApplicationContext(), this.searchEdit);
				boolean isNetFlag = HttpUtil.CheckNetworkState(this.getApplicationContext());
				if(isNetFlag) {
					// A new search restarts paging and uses the refresh code, so its results
					// replace the list instead of being appended.
					this.pageCount = 1;
					this.showSeachLoadingBar(View.VISIBLE, View.GONE);
					newsListView.removeFoot();
					newsListView.addFootView();
					//请求网络WebData
					this.requestNetWebData(MSG_KEY_REFRSH, pageCount);
				} else {
					// Offline, the search button is restored and no request is made.
					this.showSeachLoadingBar(View.GONE, View.VISIBLE);
				}
			}
			break;
		case R.id.includeNetLayoutId:
			//点击显示设置网络
			this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.linkLayoutId:
			this.dismissPopup();
			break;
		case R.id.jigsawPuzzleLayoutId:
			this.dismissPopup();
			break;
		}
	}


	/**
	 * 设置信息下拉动画事件
	 */
	private void setInfoAnimaEvents() {
		// A new PopupWindow is built on each opening and stored in GlobleData.POPUPWINDOW so the
		// back key can dismiss it.
		View inflate = View.inflate(this.getApplicationContext(), R.layout.pop_info, null);
		RelativeLayout page = (RelativeLayout)findViewById(R.id.priceRelaId);	
		this.mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.mPopupWindow.setAnimationStyle(R.style.popu);
		this.mPopupWindow.showAtLocation(page, Gravity.TOP, 310, 95);	
		GlobleData.POPUPWINDOW = this.mPopupWindow;

		inflate.findViewById(R.id.setImgId).setOnClickListener(this);
		inflate.findViewById(R.id.resoteImgId).setOnClickListener(this);
		inflate.findViewById(R.id.newUserImgId).setOnClickListener(this);
		inflate.findViewById(R.id.aboutImgId).setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.dismissPopup();
		return false;
	}


	/**
	 * 处理弹出窗口关闭状态维护问题
	 */
	private void dismissPopup() { 	
		if(this.mPopupWindow != null) {
			this.mPopupWindow.dismiss();
			GlobleData.ISPOPVISABLE = false;
		}
	}	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the stored popup and clears the flag, then the default handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(GlobleData.POPUPWINDOW != null) {
				GlobleData.POPUPWINDOW.dismiss();
			}
			GlobleData.ISPOPVISABLE = false;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 注册皮肤数据变化的监听
	 */
	private void setResolverListener() {
		// Watches the skin table and everything under its URI so skin changes made elsewhere reach
		// this screen; onDestroy unregisters the same observer.
		this.observer = new SurfaceDatabaseObserver(6, this, new Handler());
		ContentResolver resolver = this.getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the resolver would keep a reference to the observer, and through it to this
		// activity, after it is destroyed.
		this.getApplicationContext().getContentResolver().unregisterContentObserver(this.observer);
	}


	/**
	 * 拉刷新动作处理
	 */
	@Override
	public void onRefresh() {
		// pageCount is reset inside a pool task, and requestNetWebData then queues one more task
		// for the download itself.
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(this);
		if(isNetFlag) {
			this.manager.addTask(new Runnable() {				
				@Override
				public void run() {
					PriceActivity.this.pageCount = 1;
					requestNetWebData(MSG_KEY_REFRSH, pageCount);			
				}
			});
		} else {
			// Offline, the pull header is stopped so it does not keep spinning.
			this.stopNotifySign();
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}	
	}


	/**
	 * 拉刷新更多动作处理
	 */
	@Override
	public void onLoadMore() {
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(this);
		if(isNetFlag) {
			// pageCount is raised only when the page arrives, so a failed load asks for the same
			// page on the next try.
			this.requestNetWebData(MSG_KEY_LOAD, pageCount + 1);
		} else {
			// Offline, the network settings view is shown as well as the toast.
			this.netView.setVisibility(View.VISIBLE);
			this.stopNotifySign();
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}
	}


	/**
	 * 进入新闻内容Intent
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped entry's list_3, title and channelId become the detail screen's URL, title and
		// id. NEW_TASK is set because the start goes through the application context, not the
		// activity.
		NewsModel model = (NewsModel)parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), PicNewestImgItemActivity.class);
		PicNewestModel picModel = new PicNewestModel();
		picModel.contentUrl = model.list_3;
		picModel.contentTitle = model.title;
		picModel.contentId = model.channelId;

		intent.putExtra("PicNewestImgItemActivity", picModel);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.getApplicationContext().startActivity(intent);


		//处理listItem背景
		this.dismissPopup();
		// The position is shifted down by one and clamped at zero, so position 3 marks entry 2 and
		// positions 0 and 1 both mark entry 0.
		int pos = (position-1);
		pos = pos<0?0:pos;
		this.mapLists.put(pos, true);
		this.adapter.setMaps(pos, mapLists);
		this.adapter.notifyDataSetChanged();

	}



	/**
	 * Handler机制，来处理请求网络dataJsonString
	 */
	@SuppressWarnings("unchecked")
	protected void refreshHand(Message msg) {	
		// Whatever the code, the pull indicators stop and the search button returns before the
		// switch runs.
		this.stopNotifySign();//停止拉刷新的提示
		this.showLoadingProgressBar(View.GONE);//隐藏加载进度条
		this.showSeachLoadingBar(View.GONE, View.VISIBLE);

		switch(msg.what) {
		case 12://网络没连接
			this.netView.setVisibility(View.VISIBLE);	
			this.refreshText.setVisibility(View.VISIBLE);//提示可以点击刷新
			this.tabLayout.setVisibility(View.INVISIBLE);
			this.searchView.setVisibility(View.INVISIBLE);
			this.showLoadingProgressBar(View.GONE);
			this.showProgressBar(View.GONE);
			break;
		case MSG_KEY_REFRSH:
			this.showProgressBar(View.GONE);
			this.showLoadingProgressBar(View.GONE);
			this.newsListView.setVisibility(View.VISIBLE);
			this.tabLayout.setVisibility(View.VISIBLE);	
			this.searchView.setVisibility(View.VISIBLE);
			this.refreshText.setVisibility(View.GONE);
			this.netView.setVisibility(View.GONE);

			// A null or empty result shows a toast and returns, so the entries already shown stay
			// in place.
			LinkedList<NewsModel> itemTabLists = (LinkedList<NewsModel>)msg.obj;
			if(itemTabLists == null || itemTabLists.size() == 0) {//请求网络服务无效
				this.stopNotifySign();
				CommonUtil.showToast(this.getApplicationContext(), "请求服务无效,请重试");
				return;
			}

			int size = itemTabLists.size();
			// Fewer than 10 entries is read as the last page, so load-more is turned off and the
			// footer removed: 7 entries stop paging, 10 or more keep it on.
			if(size < 10) {
				this.refreshAdapter(itemTabLists);
				this.newsListView.setPullLoadEnable(false);
				this.newsListView.removeFoot();
			} else if(size >= 10) {
				this.refreshAdapter(itemTabLists);
				this.newsListView.setPullLoadEnable(true);
			}

			break;
		case MSG_KEY_LOAD:
			// The counter rises before the null check, so a null page still counts; with pageCount
			// at 1, onLoadMore asks for page 2 and its arrival sets pageCount to 2.
			this.pageCount++;
			this.showLoadingProgressBar(View.GONE);
			this.netView.setVisibility(View.GONE);
			LinkedList<NewsModel> loadMoreTabLists = (LinkedList<NewsModel>)msg.obj;


			// Only a null list returns early; an empty list falls through, appends nothing and
			// turns load-more off because 0 is under 10.
			if(loadMoreTabLists == null) {
				this.stopNotifySign();
				return;
			}

			int moreSize = loadMoreTabLists.size();
			if(moreSize < 10) {
				this.refreshMoreAdapter(loadMoreTabLists);
				this.newsListView.setPullLoadEnable(false);
			} else if(moreSize >= 10) {
				this.refreshMoreAdapter(loadMoreTabLists);
				this.newsListView.setPullLoadEnable(true);
			}		

			break;
		// Error codes 14 to 17 come from the catch blocks in requestNetWebData, which have already
		// reset the views.
		case 14:
			CommonUtil.showToast(this, R.string.urlError);
			break;
		case 15:
			CommonUtil.showToast(this, R.string.ioException);	
			this.showLoadingProgressBar(View.GONE);
			this.showSeachLoadingBar(View.GONE, View.VISIBLE);
			break;

		case 16:
			CommonUtil.showToast(this, R.string.Exception);	
			break;
		case 17:
			CommonUtil.showToast(this, R.string.jsonError);
			break;
		}

	}


	
	/**
	 * 刷新更多Adapter
	 * @param loadMoreTabLists
	 */
	private void refreshMoreAdapter(LinkedList<NewsModel> loadMoreTabLists) {
		// Load-more appends to the shared list and hands the same list back to the adapter.
		this.priceLists.addAll(loadMoreTabLists);
		this.stopNotifySign();
		this.adapter.setItemTabLists(this.priceLists);
		this.adapter.notifyDataSetChanged();
	}


	/**
	 * 刷新Adapter
	 * @param loadLists
	 */
	private void refreshAdapter(LinkedList<NewsModel> loadLists) {
		// A refresh replaces the content, and setSelection(0) scrolls back to the top for the new
		// first page.
		this.priceLists.clear();
		this.priceLists.addAll(loadLists);

		this.onLoad2Data();
		this.adapter.setItemTabLists(this.priceLists);
		this.newsListView.setSelection(0);
		this.adapter.notifyDataSetChanged();
	}


	/**
	 * 停止拉刷新 及 更多按钮的提示
	 */
	private void stopNotifySign() {
		// The null check lets this be called at any point; it stops both the pull-to-refresh and
		// the load-more indicators.
		if(this.newsListView != null) {
			this.newsListView.stopRefresh();
			this.newsListView.stopLoadMore();
		}
	}


	/**
	 * 刷新完毕之后的处理
	 */
	private void onLoad2Data() {
		this.stopNotifySign();
		// The pull header's last-refresh text is updated only after a successful refresh.
		GoldUtils.setRefrshDate(this.newsListView);
	}


	@Override
	protected void onResume() {
		// MobclickAgent is called in onResume and onPause so the two calls bracket the time the
		// screen is in the foreground.
		MobclickAgent.onResume(this);
		super.onResume();
	}


	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}




}

/*
 * Shows a screen of agencies grouped under titles fetched from the server: a strip of tappable
 * title labels above a pager with one pull-down list per title. On creation it shows progress
 * indicators and, when the network is up, fetches the titles on a worker thread. The handler then
 * builds the labels, waits for layout to measure five column widths, and builds the pages, loading
 * page 1 of the first title. In this class every network call runs as a ThreadPoolManager task and
 * reports back to handler by message code, so all view changes happen on the UI thread. One
 * adapter and one row list are shared by all pages, while currIndex and pageCount track the shown
 * title and the last page loaded.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.NearAllAgencyAdapter;
import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NearAgencyModel;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.GoldUtils;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.widgets.PicViewPage;
import com.mitano.gold.widgets.PulldownListView;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvarex.R;

import org.json.JSONException;

/**
 * Handles its own back button, the pull-down list's refresh and load-more callbacks, and row taps;
 * every page's list is wired to this one instance.
 */
public class NearAllAgencyActivity extends Activity implements View.OnClickListener,PulldownListView.IXListViewListener,AdapterView.OnItemClickListener{

	private RelativeLayout banner;
	private ImageView  backImg;
	private LinearLayout barLayout;
	private ProgressBar loadBar;
	private ThreadPoolManager manager;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private SurfaceDatabaseObserver observer;
	/**
	 * Skin value: 0 selects the yellow assets and 1 the red ones; any other value keeps the
	 * layout's defaults.
	 */
	int configration;
	/**
	 * Last page loaded for the shown title; reset to 1 on a page change and set from each result's
	 * arg1.
	 */
	private int   pageCount;
	boolean  isShowingToast;
	/**
	 * Index of the shown page, which is also the index into titleLists and textViewLists.
	 */
	int currIndex;
	
	private HorizontalScrollView scrollView;
	/**
	 * width is a third of the screen width in pixels; halfWidth and quarterWidth are used to size
	 * the title labels.
	 */
	private int width,halfWidth,quarterWidth;
	
	private PicViewPage itemNewsPager;
	private List<View> mListViews;
	private List<PulldownListView> listVewLists;
	private PulldownListView newsListView;
	/**
	 * One adapter shared by every page; fillDataOnPressPage moves it onto the shown page's list.
	 */
	private NearAllAgencyAdapter adapter1;
	/**
	 * Rows of the shown title; message 19 replaces them and message 20 appends to them.
	 */
	private List<NearAgencyModel> agencyLists;
	/**
	 * Row positions marked as tapped; created in initSignTitle and handed to the adapter.
	 */
	private Map<Integer, Boolean> mapLists;
	
	/**
	 * Title labels, kept in the same order as titleLists.
	 */
	private List<TextView> textViewLists;
	private List<NewsModel> titleLists;
	private View  includeView;
	boolean isInit1,isInit2,isInit3,isInit4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_all_agency);
		initWidgets();
		setResolverListener();
	}
	private void initWidgets(){
		pageCount=1;
		
		// Message 13 or an error hides the progress layout; the loading bar stays up until the
		// first rows (message 19) or an error arrive.
		showProgressBar(View.VISIBLE);
		banner=(RelativeLayout)findViewById(R.id.topId);
		showLoadingBar(View.VISIBLE);
		
		TextView titleLines=(TextView)findViewById(R.id.title0Id);
		titleLines.setVisibility(View.GONE);
		TextView title=(TextView)findViewById(R.id.titleRestored);
		title.setText("\u5168\u90e8\u7ecf\u9500\u5546");
		backImg=(ImageView)findViewById(R.id.backImgNesId);
		backImg.setVisibility(View.VISIBLE);
		
		manager=ThreadPoolManager.getInstance();
		backImg.setOnClickListener(this);
		
		scrollView=(HorizontalScrollView)findViewById(R.id.signAllHorzonId);
		
		// A missing extra falls back to 0, the yellow skin.
		configration=getIntent().getIntExtra("configration", 0);
		switch (configration) {
		case 0:
			backImg.setImageResource(R.drawable.tab_back_yel_selector);
			banner.setBackgroundResource(R.drawable.title_barno);
			break;
		case 1:
			backImg.setImageResource(R.drawable.tab_back_red_selector);
			banner.setBackgroundResource(R.drawable.title_bar_no1);
			break;
		}
		titleLists=new LinkedList<NewsModel>();
		agencyLists=new ArrayList<NearAgencyModel>();
		// Both lists must exist before this call, because result callbacks read titleLists and the
		// refresh methods write agencyLists.
		requestAllAgencyTitles();
	}
	
	private void requestAllAgencyTitles(){
		// Only the network check runs here on the UI thread; the HTTP work goes to the pool.
		boolean isNetFlag=HttpUtil.CheckNetworkState(getApplicationContext());
		if (isNetFlag) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					requestTitleWebData();
				}
			});
		}else {
			// With no network the title request is skipped. After 2 s, message 12 hides both
			// progress indicators after a further 300 ms; the timer's thread ends with its task.
			final Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					Message msg=Message.obtain();
					msg.what=12;
					handler.sendMessage(msg);
				}
			}, 2000L);
		}
	}
	/**
	 * Looks the layout up on first use, so it works whenever it is called during setup.
	 */
	private void showProgressBar(int visiable){
		if (barLayout==null) {
			barLayout=(LinearLayout)findViewById(R.id.progressLayoutId);
		}
		barLayout.setVisibility(visiable);
	}
	
	/**
	 * Runs on a worker thread: it fetches and parses the title list, then posts the parsed list to
	 * the UI thread as message 13.
	 */
	protected void requestTitleWebData(){
		try {
			String allUrl=UrlUtil.getNearAllAngencysUrl();
			String newsResult=HttpUtil.sendGetMethodsRequest(allUrl);
			JsonParserUtil.parseNewsTitle(newsResult, new ParseCallBack<List<NewsModel>>() {
				@Override
				public void parseJson(List<NewsModel> titles) {
					Message msg=Message.obtain();
					msg.obj=titles;
					msg.what=13;
					handler.sendMessage(msg);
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
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}
	
	/**
	 * Called once, from the layout listener in initSignTitle, after the five column widths are
	 * measured. It builds one page view per title, binds the shared adapter to the first page's
	 * list, and starts loading page pageCount of the first title as message 19.
	 */
	private void inititemNewsPagers(final List<Integer> columnWidths,final List<NewsModel> titles){
		mListViews = new ArrayList<View>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i=0;i<titles.size();i++) {    	
			View itemView = inflater.inflate(R.layout.all_agency_item, null);
			mListViews.add(itemView);
		}    	
		PageFragmentAdapter adapter = new PageFragmentAdapter(mListViews);
		itemNewsPager = (PicViewPage) findViewById(R.id.tabNewscontent_vpId);
		itemNewsPager.setAdapter(adapter);
		itemNewsPager.setCurrentItem(0);
		itemNewsPager.setOnPageChangeListener(new NewsOnPageChangeListener());
		itemNewsPager.setContext(this);
		
		listVewLists=new ArrayList<PulldownListView>();
		newsListView=(PulldownListView) mListViews.get(0).findViewById(R.id.defListViewId);
		// The adapter receives the measured column widths.
		adapter1=new NearAllAgencyAdapter(getApplication(), columnWidths);
		newsListView.setAdapter(adapter1);
		
		adapter1.setMaps(0, mapLists);
		newsListView.setOnItemClickListener(this);
		newsListView.setXListViewListener(this);
		// Load-more stays off until a result of at least 10 rows turns it on.
		newsListView.setPullLoadEnable(false);
		newsListView.setXListViewListener(this);
		
		 // A local that holds the same singleton as the field.
		 ThreadPoolManager manager = ThreadPoolManager.getInstance();
		 manager.addTask(new Runnable() {
				@Override
				public void run() {
					requestItemWebData(19,pageCount, titles.get(0),newsListView);
				}
			});
	}
	
	/**
	 * Worker-thread request for one page of a title's agencies. type 19 replaces the rows and type
	 * 20 appends them; any other type leaves msg.what at 0, which refreshHand ignores. Failures
	 * use the same codes as the title request.
	 */
	protected void requestItemWebData(final int type,int page,NewsModel entity,final PulldownListView listView){
		try {
			String newsItemTabUrl=UrlUtil.getNearAllAngencysItemUrl(entity.channelId, page);
			String newsResult=HttpUtil.sendGetMethodsRequest(newsItemTabUrl);
			JsonParserUtil.parseNearAgency(newsResult, new ParseCallBack<List<NearAgencyModel>>() {
				@Override
				public void parseJson(List<NearAgencyModel> models) {
					// This runs on the worker thread. The result carries its page and its title's
					// index, so the handler fills the list only while that title's page is shown.
					Message msg=Message.obtain();
					msg.obj=models;
					msg.arg1=page;
					// indexOf gives -1 when titleLists no longer holds entity, so such a result
					// never matches currIndex.
					msg.arg2=titleLists.indexOf(entity);
					switch (type) {
					case 19:
						msg.what=19;
						break;
					case 20:
						msg.what=20;
						break;
					}
					handler.sendMessage(msg);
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
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}
	
	/**
	 * Watches the skin table under this provider URI, descendants included; the observer gets this
	 * activity and a Handler created on the main thread.
	 */
	private void setResolverListener(){
		observer=new SurfaceDatabaseObserver(35, this, new Handler());
		ContentResolver resolver=getApplicationContext().getContentResolver();
		Uri uri=Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true,observer);
	}
	
	/**
	 * Created on the main thread along with the activity, so every message runs on the UI thread;
	 * worker tasks post here instead of touching views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgNesId:
			finish();
			break;
		}
	}
	private void showLoadingBar(int visible) {
		if (loadBar==null) {
			loadBar=(ProgressBar)findViewById(R.id.loadingProgrressbarId);
		}
		loadBar.setVisibility(visible);
	}
	
	/**
	 * Reads the stored skin from the database and restyles the banner and labels. It needs
	 * textViewLists built and currIndex inside it; in this class it runs only after initSignTitle
	 * has made the labels.
	 */
	public void setNewsSkinType(){
		DBListener listener=DBFactory.getDbListener(this);
		SurfaceVar var=listener.findSurfaceVar();
		configration=var.surfaceVar;
		switch (configration) {
		case 0:setControlsYell();
			break;
		case 1:setControlsRed();
			break;
		}
	}
	
	/**
	 * The label at currIndex gets white text and the short background; the others get yellow text
	 * and no background. Clearing every background first leaves exactly one label highlighted.
	 */
	private void setControlsYell(){
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
		for (int i = 0; i <textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(currIndex).setTextColor(getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
			textViewLists.get(i).invalidate();
		}
		textViewLists.get(currIndex).setBackgroundResource(R.drawable.news_titlebg);
		textViewLists.get(currIndex).invalidate();
	}
	
	/**
	 * Same as setControlsYell, using the red assets.
	 */
	private void setControlsRed(){
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
		for (int i = 0; i <textViewLists.size(); i++) {
			if (i == currIndex) {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.white));
			} else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
			}
			textViewLists.get(i).setBackgroundResource(0);
			textViewLists.get(i).invalidate();
		}
		textViewLists.get(currIndex).setBackgroundResource(R.drawable.news_titlebg_1);
		textViewLists.get(currIndex).invalidate();
	}
	
	/**
	 * Marks position as selected. Its background depends on title length: a title of 4 or more
	 * characters gets the wider news_titlebg4.
	 */
	private void setTitleThemeYel(int position){
		for(int i=0;i<textViewLists.size();i++){
			if (position==i) {
				textViewLists.get(position).setTextColor(getResources().getColor(R.color.white));
				if (titleLists.get(i).title.length()>=4) {
					textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg4);
				}else {
					textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg);
				}
			}else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}
	/**
	 * Moves the shared adapter to this page's list, empties the rows, and resets adapter1.tempPos
	 * to -1. After a 200 ms pause it loads page pageCount of that title as message 19 on a worker
	 * thread. If the title or its channel id is missing, nothing is cleared or requested.
	 */
	public void fillDataOnPressPage(int position,final PulldownListView listView){
		final NewsModel model=titleLists.get(position);
		if (model==null || model.channelId==null|| adapter1==null|| titleLists==null) {
			return;
		}
		listView.setAdapter(adapter1);
		agencyLists.clear();
		adapter1.tempPos=-1;
		adapter1.notifyDataSetChanged();
		listView.invalidate();
	
		showLoadingBar(View.VISIBLE);
		ThreadPoolManager manager = ThreadPoolManager.getInstance();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestItemWebData(19,pageCount, model, listView);
			}
		});
	}
	
	
	/**
	 * Red counterpart of setTitleThemeYel, using news_titlebg4_1 for titles of 4 or more
	 * characters.
	 */
	private void setTitleThemeRed(int position){
		for(int i=0;i<textViewLists.size();i++){
			if (position==i) {
				textViewLists.get(position).setTextColor(getResources().getColor(R.color.white));
				if (titleLists.get(i).title.length()>=4) {
					textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg4_1);
				}else {
					textViewLists.get(i).setBackgroundResource(R.drawable.news_titlebg_1);
				}
			}else {
				textViewLists.get(i).setTextColor(getResources().getColor(R.color.yellow));
				textViewLists.get(i).setBackgroundResource(0);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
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
	
	@Override
	public void onRefresh() {
		boolean isNetFlag=HttpUtil.checkReqestNetworkState(NearAllAgencyActivity.this);
		if (isNetFlag) {
			ThreadPoolManager manager=ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					// Read on the worker thread, so it uses the page shown when the task runs.
					NewsModel entity=titleLists.get(currIndex);
					if (entity==null) {
						stopNotifySign();
						return;
					}
					requestItemWebData(19,1, entity, newsListView);
				}
			});
		}else {
			stopNotifySign();
			CommonUtil.showToast(NearAllAgencyActivity.this,R.string.noCurrentNet);
		}
	}
	@Override
	public void onLoadMore() {
		boolean isNetFlag=HttpUtil.checkReqestNetworkState(NearAllAgencyActivity.this);
		if (isNetFlag) {
			final int page=pageCount+1;
			ThreadPoolManager manager=ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					NewsModel entity=titleLists.get(currIndex);
					if (entity==null) {
						return;
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The page after the last one shown, taken on the UI thread; pageCount moves on
					// when it arrives, and type 20 appends the result to the existing rows.
					isShowingToast=false;
					requestItemWebData(20, page, entity, newsListView);
				}
			});
		}else {
			stopNotifySign();
			CommonUtil.showToast(NearAllAgencyActivity.this,R.string.noCurrentNet);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pos=position-1;
		if (pos<0) {
			pos=0;
		}
		mapLists.put(pos, true);
		adapter1.setMaps(pos, mapLists);
		adapter1.notifyDataSetChanged();
		
		NearAgencyModel model=(NearAgencyModel) parent.getAdapter().getItem(position);
		
		Intent mapInt=new Intent();
		// The model travels as an intent extra, so NearAgencyModel must be a type that putExtra
		// accepts.
		mapInt.putExtra("NearAgencyModel", model);
		mapInt.setClass(getApplicationContext(), AgencyMapActivity.class);
		startActivity(mapInt);
	}
	
	/**
	 * Dispatches worker results on the UI thread: 12 closes the indicators, 13 installs the
	 * titles, 14 to 17 report failures, 19 replaces the rows and 20 appends them.
	 */
	protected void refreshHand(Message msg) {
		// A page of a title no longer shown (the user has changed page since) is dropped.
		if ((msg.what==19||msg.what==20)&&msg.arg2!=currIndex) {
			return;
		}
		switch (msg.what) {
		case 12:
			closeAnimaDialog();
			break;
		case 13:
			showProgressBar(View.GONE);
			// Replaces the empty list from initWidgets; later item results look up their title
			// index in this list.
			titleLists=(List<NewsModel>) msg.obj;
			initSignTitle(titleLists);
			
			setNewsSkinType();
			break; 
		case 14:
			showProgressBar(View.GONE);
			showLoadingBar(View.GONE);
			CommonUtil.showToast(this,R.string.urlError);
			break;
		case 15:
			showProgressBar(View.GONE);
			showLoadingBar(View.GONE);
			CommonUtil.showToast(this,R.string.ioException);
			break;
		case 16:
			showProgressBar(View.GONE);
			showLoadingBar(View.GONE);
			CommonUtil.showToast(this,R.string.Exception);
			break;
		case 17:
			showProgressBar(View.GONE);
			showLoadingBar(View.GONE);
			CommonUtil.showToast(this,R.string.jsonError);
			break;
		case 19:
			showLoadingBar(View.GONE);
			// A null list only stops the spinners and keeps the current rows and pageCount.
			ArrayList<NearAgencyModel> itemTabLists=(ArrayList<NearAgencyModel>) msg.obj; 
			if (itemTabLists==null) {
				stopNotifySign();
				return;
			}
			pageCount=msg.arg1;
			int size=itemTabLists.size();
			// A page of fewer than 10 rows is taken as the last one: 7 rows turn load-more off and
			// drop the footer, while 10 rows keep load-more on.
			if (size<10) {
				refreshAdapter(itemTabLists);
				newsListView.setPullLoadEnable(false);
				newsListView.removeFoot();
			}else if (size>=10) {
				newsListView.setPullLoadEnable(true);
				refreshAdapter(itemTabLists);
			}
			break;
		case 20:
			// Only the progress layout is hidden here; the footer stays, and load-more is turned
			// off when fewer than 10 rows arrive.
			showProgressBar(View.GONE);
			ArrayList<NearAgencyModel> loadMoreTabLists=(ArrayList<NearAgencyModel>) msg.obj; 
			if (loadMoreTabLists==null) {
				stopNotifySign();
				return;
			}
			pageCount=msg.arg1;
			int loadMoreSize=loadMoreTabLists.size();
			if (loadMoreSize<10) {
				refreshMoreAdapter(loadMoreTabLists);
				newsListView.setPullLoadEnable(false);
			}else if (loadMoreSize>=10) {
				newsListView.setPullLoadEnable(true);
				refreshMoreAdapter(loadMoreTabLists);
			}
			break;
		}
	}
	
	
	/**
	 * Page swipes and title taps both end in onPageSelected, which retargets newsListView and
	 * reloads.
	 */
	class NewsOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Resetting pageCount to 1 makes the new title start from its first page.
			currIndex=position;
			pageCount=1;
			isShowingToast=true;
			View item=mListViews.get(position);
			newsListView=(PulldownListView)item.findViewById(R.id.defListViewId);
			newsListView.setXListViewListener(NearAllAgencyActivity.this);
			newsListView.setPullLoadEnable(false);
			newsListView.setOnItemClickListener(NearAllAgencyActivity.this);
			// Scrolls the label strip so the selected label sits about one column from the left:
			// with width 240, position 3 scrolls to 480 and position 0 asks for -240.
			scrollView.smoothScrollTo(width * (position-1), scrollView.getScrollY());
			switch (configration) {
			case 0:setTitleThemeYel(position);
				break;
			case 1:setTitleThemeRed(position);
				break;
			}
			fillDataOnPressPage(position, newsListView);
				
		}
		
	}
	
	/**
	 * Replaces the rows, stops both spinners and stamps the refresh time, then notifies the
	 * adapter.
	 */
	private void refreshAdapter(ArrayList<NearAgencyModel> loadLists){
		agencyLists.clear();
		agencyLists.addAll(loadLists);
	    onLoad2Data();
		adapter1.setItemTabLists(agencyLists);
		adapter1.notifyDataSetChanged();
	}
	
	/**
	 * Appends to the rows already shown and stops the spinners.
	 */
	private void refreshMoreAdapter(ArrayList<NearAgencyModel> loadLists){
		agencyLists.addAll(loadLists);
		stopNotifySign();
		adapter1.setItemTabLists(agencyLists);
		adapter1.notifyDataSetChanged();
		
	}
	private void onLoad2Data() {
		stopNotifySign();
		GoldUtils.setRefrshDate(newsListView);
	}
	/**
	 * newsListView is null until the pages are built, so a failure before then must not touch it.
	 */
	private void stopNotifySign(){
		if (newsListView!=null) {
			newsListView.stopRefresh();
			newsListView.stopLoadMore();
		}
	}
	/**
	 * Each title label gets one of these with its index; moving the pager to a different item
	 * fires onPageSelected, which loads that title.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			itemNewsPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Builds one label per title, its id set to its index, and sizes it by title length against
	 * width, a third of the screen. On a 720 px screen width is 240, so titles under 4 characters
	 * get 180 px, titles of exactly 4 get 240, and longer ones get 360. The pages are built later,
	 * on the first layout pass.
	 */
	private void initSignTitle(final List<NewsModel> titles) {
		mapLists=new HashMap<Integer, Boolean>();
		// Row 0 starts unmarked.
		mapLists.put(0, false);
		scrollView.setVisibility(View.VISIBLE);
		
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		width=screenW/3;
		halfWidth=width/2;
		quarterWidth = width / 4;	
		
		LinearLayout titleLayout=(LinearLayout)findViewById(R.id.signNearLayoutId);
		titleLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
		int size=getResources().getDimensionPixelOffset(R.dimen.title_sign_sp);
		// On screens wider than 540 px the dimension resource is ignored, and the size is fixed at
		// 19 scaled pixels; otherwise it is the resource's size in pixels.
		if (screenW>540) {
			size=19;
		}
		textViewLists=new ArrayList<TextView>();
		for (int i = 0; i < titles.size(); i++) {
			String title=titles.get(i).title;
			TextView titleText=new TextView(this);
			titleText.setText(title);
			titleText.setId(i);
			titleText.setTextSize(screenW>540 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
			titleText.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params;
			if (title.length()<4) {
				params=new LinearLayout.LayoutParams(width-quarterWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			}else if(title.length()>4){
				params=new LinearLayout.LayoutParams(width+halfWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			}else{
				params=new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			titleText.setPadding(0,0, 0, 3);
			titleText.setTextColor(getResources().getColor(R.color.yellow));
			titleText.setOnClickListener(new MyOnClickListener(i));
			titleLayout.addView(titleText,params);
			textViewLists.add(titleText);
		}
		
		final LinearLayout l1=(LinearLayout)findViewById(R.id.t1Id);
		final LinearLayout l2=(LinearLayout)findViewById(R.id.t2Id);
		final LinearLayout l3=(LinearLayout)findViewById(R.id.t3Id);
		final LinearLayout l4=(LinearLayout)findViewById(R.id.t4Id);
		final LinearLayout l5=(LinearLayout)findViewById(R.id.t5Id);
		
		final  List<Integer> columnWidths=new LinkedList<Integer>();
		// the pages are built once the column widths are known after layout
		ViewTreeObserver vto = l1.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		    	// The listener removes itself first, so the pages are built only once even though
		    	// layout passes repeat.
		    	l1.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    	int w1 =l1.getWidth(); 
		        int w2 = l2.getWidth(); 
		        int w3 = l3.getWidth(); 
		        int w4 = l4.getWidth(); 
		        int w5 = l5.getWidth(); 
		        
		       columnWidths.add(w1);
		       columnWidths.add(w2);
		       columnWidths.add(w3);
		       columnWidths.add(w4);
		       columnWidths.add(w5);
		       // The widths are in pixels, in the order t1 to t5, and are given to the adapter for
		       // its columns.
		       inititemNewsPagers(columnWidths,titles);
		    } 
		});
		// Applies the stored skin now that the labels exist.
		setNewsSkinType();
	}
	
	/**
	 * Posts through the UI-thread handler, so the views are changed on that thread.
	 */
	private void closeAnimaDialog(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressBar(View.GONE);
				showLoadingBar(View.GONE);
			}
		},300L);
	}
}

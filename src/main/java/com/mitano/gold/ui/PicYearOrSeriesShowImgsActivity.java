/*
 * Loads a grid of pictures for one year or series label and fetches further pages as the user
 * scrolls to the end. initWidgets reads the label, the title and the type from the intent and
 * requests page 1 as message 19. A ThreadPoolManager task builds the year or series URL, fetches
 * the JSON, parses it into PicNewestModel items and posts them to handler with the page number in
 * arg1. On the UI thread, refreshHand replaces the grid contents for 19 or appends them for 20,
 * and keeps isCanLoading1 true only while a full page of 10 arrives. onScroll keeps
 * visibleLastIndex current, and onScrollStateChanged uses it to request the next page when the
 * grid stops at its end.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.PicYearOrSeriesAdapter;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.widgets.MyGridView;
import com.mobclick.android.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.jalvarex.R;

import org.json.JSONException;

public class PicYearOrSeriesShowImgsActivity extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,View.OnClickListener{
	
	private MyGridView newestGrid;
	private int comingType;
	private int pageCount ;
	private String content;
	private String contentTitle;
	private ProgressBar loadingBar;
	private LinearLayout head;
	private PicYearOrSeriesAdapter gridAdapter;
	private SurfaceDatabaseObserver observer;
	/**
	 * Set only by refreshHand and true only after a page with at least 10 items; it gates both
	 * scroll callbacks.
	 */
	private boolean isCanLoading1;
	/**
	 * Static, so it is shared by every instance of this screen; it holds the first visible
	 * position plus the visible count, one past the last visible position.
	 */
	public static int visibleLastIndex = 0;   //可视区域末尾位置
	public static int visibleItemCount;       // 当前窗口可见项总数
	public static boolean IsScroll = false;
	/**
	 * The one list handed to the adapter: refreshAdapter clears and refills it, and
	 * refreshMoreAdapter appends to it.
	 */
	private LinkedList<PicNewestModel> picNewestModels;
	ImageView backImg;
	RelativeLayout banner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_neweset_year_series);
		initWidgets();
		setResolverListener();
	}
	
	private void initWidgets(){
		// Paging starts at 1. pageCount is the last page shown; it is raised when a follow-up page
		// arrives.
		pageCount = 1;
		showLoadingBar(View.VISIBLE);//加载数据提示框
		backImg = (ImageView)findViewById(R.id.backImgPicId);
		backImg.setOnClickListener(this);
		backImg.setVisibility(View.VISIBLE);
		banner = (RelativeLayout)findViewById(R.id.picOrSeriesBanner1Id);
		banner.setVisibility(View.VISIBLE);
		picNewestModels = new LinkedList<PicNewestModel>();
		newestGrid = (MyGridView)findViewById(R.id.picGridId);
		newestGrid.setOnItemClickListener(this);
		gridAdapter = new PicYearOrSeriesAdapter(getApplicationContext());
		newestGrid.setAdapter(gridAdapter);
		
		head = (LinearLayout)findViewById(R.id.headId);
		head.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The grid's view is placed, centred and wrap-sized, inside the head layout.
		head.addView(newestGrid.getView(),params);
		
		newestGrid.setOnScrollListener(this);
		setNewsSkinType();
		Intent intent = getIntent();
		if(intent != null){
			content = intent.getStringExtra("content");
			contentTitle = intent.getStringExtra("contentTitle");
			comingType = intent.getIntExtra("type", -1);
			// The extras are read first because the pool task reads comingType, content and
			// contentTitle from the fields.
			requestGridWebData(19, pageCount);
			TextView title = (TextView)findViewById(R.id.titlePicItemId);
			// The header shows the label, not contentTitle, cut to its first 10 characters plus
			// "..." at 10 or more.
			if(content.length() >= 10){
				title.setText(content.substring(0, 10)+"...");
			}else{
				title.setText(content);
			}
		}else{
			CommonUtil.showToast(getApplicationContext(), R.string.Exception);
			showLoadingBar(View.GONE);
		}
	}
	
	public void setNewsSkinType(){
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar surface = listener.findSurfaceVar();
		int configration = surface.surfaceVar;
		switch(configration){
			case 0:
				setControlsYell();
				break;
			case 1:
				//设置页面布局背景
				setControlsRed();
				break;
		}
	}
	
	private void setControlsYell(){
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}
	
	private void setControlsRed(){
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}
	
	private void showLoadingBar(int visible){
		// The bar is looked up on first use, because initWidgets calls this before looking up any
		// other view.
		if(loadingBar == null){
			loadingBar = (ProgressBar)findViewById(R.id.loadingProgrressbarId);
		}
		loadingBar.setVisibility(visible);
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
	
	private void setResolverListener(){
		// This observer is given code 33 and is registered the same way as on the label list
		// screen.
		observer = new SurfaceDatabaseObserver(33, PicYearOrSeriesShowImgsActivity.this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}
	
	// type: 19 首次加载, 20 追加加载
	private void requestGridWebData(final int type,final int page){
		// Cleared before every request, from the UI thread for page 1 and from a pool thread for
		// later pages.
		IsScroll = false;
		ThreadPoolManager manager = ThreadPoolManager.getInstance();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					String itemUrl = null;
					String resJson = null;
					// Type 23 builds the year URL and 24 the series URL; any other type sends no
					// request and no message, so the loading bar stays visible.
					switch(comingType){
						case 23://按年份
							itemUrl = UrlUtil.getPic_sub_item(page, contentTitle, content);
							resJson = HttpUtil.sendGetMethodsRequest(itemUrl);
							// The callback runs on the pool thread, so the list goes to the UI
							// thread by message, with the request type as what and the page in
							// arg1.
							JsonParserUtil.parsePicNewest(resJson, new ParseCallBack<List<PicNewestModel>>() {

								@Override
								public void parseJson(List<PicNewestModel> picModels) {
							        Message msg = Message.obtain();
							        msg.obj = picModels;
							        msg.arg1 = page;
									switch(type){
										case 19:
											msg.what = 19;
											break;
										case 20:
											msg.what = 20;
											break;
									}
							        handler.sendMessage(msg);
								}
							});
							break;
							
						case 24://按系列
							String sitemUrl = UrlUtil.getSeries_sub_item(page, contentTitle, content);
							String sresJson = HttpUtil.sendGetMethodsRequest(sitemUrl);
							JsonParserUtil.parsePicNewest(sresJson, new ParseCallBack<List<PicNewestModel>>() {

								@Override
								public void parseJson(List<PicNewestModel> picModels) {
							        Message msg = Message.obtain();
									msg.obj = picModels;
									msg.arg1 = page;

									switch(type){
										case 19:
											msg.what = 19;
											break;
										case 20:
											msg.what = 20;
											break;
									}
							        handler.sendMessage(msg);
								}
							});
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure becomes message 17, the JSON error toast; any other
					// exception becomes 16, the generic exception toast.
					handler.sendEmptyMessage(17);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(16);
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PicNewestModel model = (PicNewestModel)parent.getAdapter().getItem(position);
		Intent in = new Intent();
		in.setClass(getApplicationContext(), PicNewestImgItemActivity.class);
		in.putExtra("PicNewestImgItemActivity", model);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(in);
	}
	
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	refreshHand(msg);
        }
    };
    
    @SuppressWarnings("unchecked")
	protected void refreshHand(Message msg) {
		// Every message, errors included, first ends the grid's refresh and hides the loading bar.
		if(newestGrid != null){
			newestGrid.onRefreshComplete();
		}
		showLoadingBar(View.GONE);
		LinkedList<PicNewestModel> itemTabLists;
    	int size;
		switch(msg.what){
			//首次加载第一页数据
			case 19:
				// The parser's list must be a LinkedList for this cast to succeed.
				itemTabLists =(LinkedList<PicNewestModel>) msg.obj;
				if(itemTabLists == null){
					isCanLoading1 = false;
				}else{
					size = itemTabLists.size();
					// Ten items is taken as a full page: 7 items are shown with loading turned
					// off, while 10 or more turn it on.
					if(size < 10){
						refreshAdapter(itemTabLists);
						isCanLoading1 = false;
					}else if(size >= 10){
						refreshAdapter(itemTabLists);
						isCanLoading1 = true;
					}
				}
				break;
			case 20:
				// Only the page after the last one shown is added, and pageCount moves on to it. A
				// second answer for a page already shown is dropped.
				if(msg.arg1 != pageCount + 1){
					break;
				}
				pageCount++;
				LinkedList<PicNewestModel> itemMoreLists =(LinkedList<PicNewestModel>) msg.obj;
				// A null page ends further loading while pageCount still moves on.
				if(itemMoreLists == null){
					//已经统计到总页数，不再加载数据
					isCanLoading1 = false;
				}else{
					int moreSize = itemMoreLists.size();
					if(moreSize < 10){//不足一页，不再加载更多
						refreshMoreAdapter(itemMoreLists);
						CommonUtil.showToast(getApplicationContext(), "已经没有更多的图片了!");
						isCanLoading1 = false;
					}else if(moreSize >= 10){
						refreshMoreAdapter(itemMoreLists);
						isCanLoading1 = true;
					}
				}
				break;
			case 16://监听是否发生异常
				CommonUtil.showToast(this, R.string.Exception);
				break;
			case 15://IO异常
				CommonUtil.showToast(this, R.string.ioException);
				break;
			case 17://JSON解析异常
				CommonUtil.showToast(this, R.string.jsonError);
				break;
			case 14://url异常
				CommonUtil.showToast(this, R.string.urlError);
				break;
		}
	}
    
    private void refreshAdapter(LinkedList<PicNewestModel> itemTabLists){
    	picNewestModels.clear();
    	picNewestModels.addAll(itemTabLists);
    	gridAdapter.setPicModels(picNewestModels);
    	gridAdapter.notifyDataSetChanged();
    }
    
    private void refreshMoreAdapter(LinkedList<PicNewestModel> itemTabLists){
    	picNewestModels.addAll(itemTabLists);
    	gridAdapter.setPicModels(picNewestModels);
    	// Scrolls so that the first item of the newly added page is shown when it holds 10 items:
    	// 20 shown plus 10 new gives position 20, while 10 plus 4 new gives 4.
    	newestGrid.setSelection(picNewestModels.size() - 10);
    	gridAdapter.notifyDataSetChanged();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so the back button finishes the screen.
		switch(v.getId()){
		case R.id.backImgPicId:
			finish();
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isCanLoading1) {
			final int itemCount = gridAdapter.getCount();
			// 数据集最后一项的索引
			final int lastIndex = itemCount - 1;
			// 判断滚动到底部 并且 最后可视条目=数据集最后一项条目 条件成立则加载数据
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex >= lastIndex) {
				IsScroll = false;
				showLoadingBar(View.VISIBLE);
				// When offline, the bar is hidden and pageCount is unchanged, so the next stop at
				// the end asks for the same page again.
				boolean isFlagNet = HttpUtil.CheckNetworkState(getApplicationContext());
				if(isFlagNet){
					// The page after the last one shown is taken here on the UI thread; pageCount
					// moves on only when that page arrives, so a failed page is asked for again.
					// The request is started from a pool task, which queues one more pool task of
					// its own.
					final int page = pageCount + 1;
					ThreadPoolManager manager = ThreadPoolManager.getInstance();
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							requestGridWebData(20, page);//请求网络追加数据，加载，当滑动停止时候
						}
					});
				}else{
					showLoadingBar(View.GONE);
					CommonUtil.showToast(getApplicationContext(), R.string.noCurrentNet);
				}
	
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 如果滚动状态是触摸滚动,滑动动作刚开始
					IsScroll = true;// 重新赋值
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 如果滚动状态是滚动但没有"触摸滚动"执行后继滑动动作
					IsScroll = true;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止,滑动动作结束
					IsScroll = false;
					// After a load is queued, the adapter is told its data is invalid so the grid
					// redraws.
					gridAdapter.notifyDataSetInvalidated();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While loading is off, the static fields keep their last values.
		if(isCanLoading1){
	        PicYearOrSeriesShowImgsActivity.visibleItemCount = visibleItemCount;
	        visibleLastIndex = firstVisibleItem + visibleItemCount;
			// The grid gets the scroll as well, for its own handling.
			newestGrid.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

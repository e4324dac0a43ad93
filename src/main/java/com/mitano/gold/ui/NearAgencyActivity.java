/*
 * Shows a pull-to-refresh list of agencies that match a query, fetched page by page on a thread
 * pool. The query comes from the "model" extra when the activity is started with type 34, or from
 * the search box in the list header. requestTabItemData runs on a worker thread and posts either a
 * result or an error code to handler. On the UI thread, refreshHand replaces the rows for code 19
 * or appends them for code 20, and turns on further loading only when a page has 10 or more rows.
 * Tapping a row opens AgencyMapActivity, and a content observer on the surface table lives from
 * onCreate to onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.NearAgencyAdapter;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NearAgencyModel;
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
import java.util.ArrayList;
import java.util.List;

import net.jalvarex.R;

import org.json.JSONException;

public class NearAgencyActivity extends Activity implements View.OnClickListener, PulldownListView.IXListViewListener, AdapterView.OnItemClickListener{
	private PulldownListView listView;
	private NearAgencyAdapter adapter;
	/**
	 * Holds every row currently shown; the same list instance is handed to the adapter on each
	 * refresh.
	 */
	private List<NearAgencyModel> tNearAgencys;
	private RelativeLayout banner;
	private ImageView backImg;
	private Button searchBtn;
	private Button mapBtn;
	private ProgressBar loadBar;
	private ProgressBar btnBar;
	private EditText searchEdit;
	private SurfaceDatabaseObserver observer;
	private ThreadPoolManager manager;
	/**
	 * Number of the last page received; it starts at 1 and is set only from arg1 of a non-empty
	 * page 19 result or a non-null page 20 result.
	 */
	private int pageCount;
	/**
	 * Current query, read by the worker runnables; it stays null until a type 34 start or a
	 * non-empty search sets it.
	 */
	private String tabName;
	
	/**
	 * 把后台线程的结果交给UI线程处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_agency);
		
		initWidgets();
		setResolverListener();  //设置观察者
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		pageCount = 1;
		manager = ThreadPoolManager.getInstance();
		mapBtn = (Button) findViewById(R.id.mapBtnId);
		banner = (RelativeLayout) findViewById(R.id.topId);
		tNearAgencys = new ArrayList<NearAgencyModel>();
		loadBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
		showLoadingBar(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.titleRestored);
		findViewById(R.id.title0Id).setVisibility(View.GONE);
		backImg = (ImageView) findViewById(R.id.backImgNesId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		adapter = new NearAgencyAdapter(getApplicationContext());
		listView = (PulldownListView)findViewById(R.id.nearListViewId);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);  //不需要上拉
		listView.setOnItemClickListener(this);
		
		// The search box and search button live in this header row, so they are looked up through
		// head rather than the activity.
		View head = LayoutInflater.from(getApplicationContext()).inflate(R.layout.near_agency_head, null);
		listView.addHeaderView(head);
		listView.setAdapter(adapter);
		
		searchEdit = (EditText) head.findViewById(R.id.search_edittext);
		searchEdit.setHint("\u540d\u79f0/\u5730\u5740/\u7535\u8bdd/\u8054\u7cfb\u4eba");
		searchBtn = (Button) head.findViewById(R.id.searchBtnId);
		searchBtn.setOnClickListener(this);
		setNewsSkinType();  //设置界面皮肤
		Intent intent = getIntent();
		if(intent!=null){
			// Only type 34 loads data at once, using the "model" extra as both the title and the
			// query. Any other type just sets the default title, hides the spinner and waits for a
			// search.
			int type = intent.getIntExtra("type", -1);
			if(type==34){  //其他界面跳转过来
				tabName = intent.getStringExtra("model");
				titleView.setText(tabName);
				if(tabName!=null){
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							requestTabItemData(19,pageCount,tabName);
						}
					});
				}else{
					CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
					showLoadingBar(View.GONE);
				}
			}else{
				titleView.setText("\u9644\u8fd1\u7ecf\u9500\u5546");
				showLoadingBar(View.GONE);
			}
		}
	}
	
	/**
	 * 设置界面加载progressbar
	 * @param visibe
	 */
	private void showLoadingBar(int visibe){
		loadBar.setVisibility(visibe);
	}
	
	/**
	 * 设置搜索进度条和搜索按钮的可见性
	 * @param visible
	 * @param btnVisible
	 */
	private void showSeachLoadingBar(int visible, int btnVisible){
		if(btnBar==null){
			btnBar = (ProgressBar) findViewById(R.id.loadingAgencybarId);
		}
		btnBar.setVisibility(visible);
		if(searchBtn==null){
			searchBtn = (Button) findViewById(R.id.searchBtnId);
		}
		searchBtn.setVisibility(btnVisible);
	}
	
	/**
	 * 设置界面 皮肤
	 */
	public void setNewsSkinType(){
		// surfaceVar 0 picks the yellow skin and 1 picks the red one; any other value leaves the
		// layout's own drawables.
		DBListener listener = DBFactory.getDbListener(NearAgencyActivity.this);
		SurfaceVar var = listener.findSurfaceVar();
		int configration = var.surfaceVar;
		switch(configration){
		case 0:
			setControlsYell();
			break;
		case 1:
			setControlsRed();
			break;
		}
	}
	
	/**
	 * 使用黄皮肤
	 */
	private void setControlsYell(){
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}
	
	/**
	 * 使用红皮肤
	 */
	private void setControlsRed(){
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}
	
	/**
	 * 设置观察者
	 */
	private void setResolverListener(){
		// Passing true watches every URI under the table path as well; observer is unregistered in
		// onDestroy with the application context used here.
		observer = new SurfaceDatabaseObserver(34,this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}
	
	/**
	 * 获得tab对应的数据
	 * @param type
	 * @param pageNum
	 */
	protected void requestTabItemData(final int type,int pageNum,String name){
		// Every outcome reaches the UI thread as a message: 14 for a URL error, 17 for bad JSON,
		// 15 for an I/O error, 16 for any other failure, and the parsed list under 19 or 20 with
		// its page number in arg1.
		try {
			// The trailing 0 and the globally held longitude and latitude go into every request;
			// only the page number and name vary.
			String itemnUrl = UrlUtil.getAngencyTabItemUrl(pageNum,name,GlobleData.lon,GlobleData.lat,0);
			String resJson = HttpUtil.sendGetMethodsRequest(itemnUrl);
			// The callback runs on this worker thread and only builds a message, so nothing
			// touches views here.
			JsonParserUtil.parseNearAgency(resJson, new ParseCallBack<List<NearAgencyModel>>() {
				@Override
				public void parseJson(List<NearAgencyModel> models) {
					Message msg = Message.obtain();
					msg.obj = models;
					msg.arg1 = pageNum;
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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImgNesId:  //点击返回按钮
			finish();
			break;
		case R.id.searchBtnId:
			// An empty box leaves the list and spinners as they are; a non-empty one becomes the
			// new query for later refreshes and loads too.
			tabName = searchEdit.getText().toString();
			if(tabName!=null && !"".equals(tabName)){
				CommonUtil.closeSoftPan(getApplicationContext(),searchEdit);
				boolean isNetFlag = HttpUtil.CheckNetworkState(getApplicationContext());
				if(isNetFlag){
					// Hides the search button behind its spinner until refreshHand restores both
					// for any reply.
					showSeachLoadingBar(View.VISIBLE, View.GONE);
					pageCount = 1;
					// The footer is removed before being added again, so the list never ends up
					// with two footers.
					listView.removeFoot();
					listView.addFootView();
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							requestTabItemData(19, 1,tabName);
						}
					});
				}else{
					// Without a network, only the button and spinner are reset; no toast is shown
					// on this path.
					showSeachLoadingBar(View.GONE, View.VISIBLE);
				}
			}
			
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a header added, parent.getAdapter() returns the header-wrapping adapter, so the
		// position already counts the header row. Tapping the header gives a null model and opens
		// nothing.
		Adapter adapter = parent.getAdapter();
		NearAgencyModel model = (NearAgencyModel) adapter.getItem(position);
		if (model == null) {
			return;
		}
		Intent mapInt = new Intent();
		// The model travels as an intent extra, so NearAgencyModel must be Serializable or
		// Parcelable for this call to compile.
		mapInt.putExtra("NearAgencyModel", model);
		mapInt.setClass(getApplicationContext(), AgencyMapActivity.class);
		startActivity(mapInt);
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
		//下拉刷新
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(NearAgencyActivity.this);
		if(isNetFlag){
			if(tabName!=null){
				// Page 1 is asked for; pageCount goes back to 1 when that page arrives.
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						requestTabItemData(19, 1,tabName);
					}
				});
			}else{
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError); 
			}
		}else{
			// Ends the pull-down indicator at once, because no reply message will come to stop it.
			stopNotifySign();
			CommonUtil.showToast(NearAgencyActivity.this, R.string.noCurrentNet);
		}
	}

	@Override
	public void onLoadMore() {
		boolean isNetFlag = HttpUtil.checkReqestNetworkState(NearAgencyActivity.this);
		if(isNetFlag){
			if(tabName!=null){
				// For example, with pageCount 2 the request asks for page 3, and pageCount becomes
				// 3 only after refreshHand gets that page.
				final int page = pageCount + 1;
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits 300 ms on the worker thread before the request; an interrupt
							// is only logged and the request still goes out.
							Thread.sleep(300L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The page after the last one shown, taken on the UI thread. pageCount
						// moves on only when that page arrives, so a failed request is asked again.
						requestTabItemData(20, page,tabName);
					}
				});
			}else{
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			}
		}else{
			stopNotifySign();
			CommonUtil.showToast(NearAgencyActivity.this, R.string.noCurrentNet);
		}
	}
	
	/**
	 * UI线程handle
	 */
	protected void refreshHand(Message msg) {
		// Every message, success or error, first ends both list indicators and restores the search
		// button, so no spinner is left running.
		stopNotifySign();
		showLoadingBar(View.GONE);
		showSeachLoadingBar(View.GONE, View.VISIBLE);
		switch(msg.what){
		case 14:
			CommonUtil.showToast(NearAgencyActivity.this, R.string.urlError);
			break;
		case 15:
			CommonUtil.showToast(NearAgencyActivity.this, R.string.ioException);
			break;
		case 16:
			CommonUtil.showToast(NearAgencyActivity.this, R.string.Exception);
			break;
		case 17:
			showLoadingBar(View.GONE);
			CommonUtil.showToast(NearAgencyActivity.this, R.string.jsonError);
			break;
		case 19:
			ArrayList<NearAgencyModel> rmodels = (ArrayList<NearAgencyModel>) msg.obj;
			// An empty or null first page keeps the old rows and old pageCount and only shows a
			// toast.
			if(rmodels!=null && rmodels.size()!=0){
				pageCount = msg.arg1;
				int size = rmodels.size();
				// Ten rows count as a full page: for example, 10 rows enable pulling up for page
				// 2, while 7 rows disable it and drop the footer.
				if(size<10){
					refreshAdapter(rmodels);  //刷新Adapter
					listView.setPullLoadEnable(false);   //不能加载
					listView.removeFoot();
				}else if(size>=10){
					listView.setPullLoadEnable(true);   //可以加载
					refreshAdapter(rmodels);  //刷新Adapter
				}
			}else{
				stopNotifySign();
				CommonUtil.showToast(getApplicationContext(), "\u8bf7\u6c42\u670d\u52a1\u65e0\u6548,\u8bf7\u91cd\u8bd5");
			}
			break;
		case 20:
			ArrayList<NearAgencyModel> loadMoreTabLists = (ArrayList<NearAgencyModel>) msg.obj;
			// A null page only ends the indicator; an empty list goes on with size 0, adds nothing
			// and turns loading off.
			if(loadMoreTabLists==null){
				stopNotifySign();
			}else{
				// pageCount moves to the page just received, so the next load asks for the one
				// after it.
				pageCount = msg.arg1;
				int moreSize = loadMoreTabLists.size();
				if(moreSize<10){
					refreshMoreAdapter(loadMoreTabLists);
					listView.setPullLoadEnable(false);   //不可以加载
				}else if(moreSize>=10){
					listView.setPullLoadEnable(true);   //可以加载
					refreshMoreAdapter(loadMoreTabLists);
				}	
			}
			break;
		}
	}
	
	
	/**
	 * 刷新Adapter
	 */
	private void refreshAdapter(ArrayList<NearAgencyModel> loadLists){
		// Clearing first makes a code 19 result replace the list instead of adding to it.
		tNearAgencys.clear();
		tNearAgencys.addAll(loadLists);
		onLoad2Data();
		adapter.setItemTabLists(tNearAgencys);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 下拉标签刷新
	 */
	private void onLoad2Data(){
		stopNotifySign();
		// Hands the list view to GoldUtils.setRefrshDate after the indicators stop; this is called
		// only on a replace, not on an append.
		GoldUtils.setRefrshDate(listView);
	}
	
	private void stopNotifySign(){
		// The null check lets this run from any callback, even before initWidgets has found the
		// list view.
		if(listView!=null){
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	/**
	 * 刷新Adapter
	 */
	private void refreshMoreAdapter(ArrayList<NearAgencyModel> loadLists){
		// Appends to the shared list, so rows from earlier pages stay above the new ones.
		tNearAgencys.addAll(loadLists);
		stopNotifySign();   //上拉加载结束
		adapter.setItemTabLists(tNearAgencys);
		adapter.notifyDataSetChanged();
	}
}

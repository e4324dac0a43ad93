/*
 * Lists agencies near the coordinates held in GlobleData, in a pull-to-refresh list whose header
 * holds a keyword search box. Each request runs as a ThreadPoolManager task, parses the JSON reply
 * and posts a Message to the main-thread handler: what is 19 for a replacing page, 20 for a
 * load-more page, or 14 to 17 for an error; arg1 holds the page and arg2 the mode. refreshHand
 * then updates pageCount and the shared tNearAgencys list, which feeds both the adapter and the
 * map screen, and turns load-more on or off. whichType picks which query refresh and load-more
 * repeat. A content observer is registered in onCreate and removed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.NearBtnAgencyAdapter;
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

/**
 * 根据地图定位来实现附近的经销商,和模糊查询(模糊查询需要联网支持)
 */
public class NearBtnAgencyActivity extends Activity implements
		View.OnClickListener, PulldownListView.IXListViewListener ,AdapterView.OnItemClickListener{
	private EditText searchEdit;
	private Button searchBtn;
	private NearBtnAgencyAdapter adapter;
	/**
	 * Query mode: 1 is the nearby query and 2 is the keyword search. In the shown code it is set
	 * to 1 only in initWidgets and becomes 2 once a search starts.
	 */
	private int whichType;
	private PulldownListView listView;
	private String tabName;
	/**
	 * Page number of the last page refreshHand accepted. Load-more asks for the page after it.
	 */
	private int pageCount;
	private ThreadPoolManager manager;
	private ProgressBar loadBar;
	private TextView titleView;
	private ProgressBar btnBar;
	private ImageView backImg;
	private SurfaceDatabaseObserver observer;
	/**
	 * Distance value sent with every request, by both URL builders.
	 */
	private int dis=20000;
	private Button mapBtn;
	/**
	 * One list instance that is filled in place. It is handed to the adapter on each update and to
	 * the map screen, so both show the same rows.
	 */
	private ArrayList<NearAgencyModel> tNearAgencys;
	private RelativeLayout banner;
	private int operatorType;
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread.
	 * It is the only path by which worker results reach the views.
	 */
	Handler handler=new Handler(){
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
		setResolverListener();
	}

	/**
	 * Load-more starts disabled. refreshHand enables it only once a page fills the mode's page
	 * size.
	 */
	private void initWidgets() {
		pageCount=1;
		whichType=1;
		manager=ThreadPoolManager.getInstance();
		
		mapBtn=(Button) findViewById(R.id.mapBtnId);
		mapBtn.setBackgroundResource(R.drawable.tab_map_btn_selector);
		mapBtn.setOnClickListener(this);
		banner=(RelativeLayout) findViewById(R.id.topId);
		mapBtn.setVisibility(View.VISIBLE);
		tNearAgencys=new ArrayList<NearAgencyModel>();
		loadBar=(ProgressBar) findViewById(R.id.loadingProgrressbarId);
		showLoadingBar(View.VISIBLE);
		titleView=(TextView) findViewById(R.id.titleRestored);
		findViewById(R.id.title0Id).setVisibility(View.GONE);
		backImg=(ImageView) findViewById(R.id.backImgNesId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		adapter=new NearBtnAgencyAdapter(getApplicationContext());
		listView=(PulldownListView) findViewById(R.id.nearListViewId);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		View head=LayoutInflater.from(getApplicationContext()).inflate(R.layout.near_agency_head, null);
		//设置headView数据
		listView.addHeaderView(head);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.setAdapter(adapter);
		searchEdit=(EditText) head.findViewById(R.id.search_edittext);
		searchEdit.setHint("名称/地址/电话/联系人");
		searchBtn=(Button) head.findViewById(R.id.searchBtnId);
		searchBtn.setOnClickListener(this);
		
		setNewsSkinType();
		titleView.setText("附近经销商");
		
		// The first load is a nearby query (mode 1) for page 1, posted as code 19. The loading bar
		// stays visible until the first message arrives.
		manager.addTask(new Runnable() {
			public void run() {
				requestNearAgencyData(19, pageCount);
			}
		});
	}
	
	private void showLoadingBar(int visible) {
		loadBar.setVisibility(visible);
	}
	public void setNewsSkinType(){
		DBListener listener=DBFactory.getDbListener(NearBtnAgencyActivity.this);
		SurfaceVar var=listener.findSurfaceVar();
		int configration=var.surfaceVar;
		// Stored value 0 selects the yellow controls and 1 the red ones. Any other value leaves
		// the layout's own look.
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
	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}

	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}
	
	private void setResolverListener() {
		// The Handler created here on the main thread receives the observer's callbacks. The
		// registration also covers descendant URIs of the surface table, and onDestroy removes it.
		observer=new SurfaceDatabaseObserver(34,this,new Handler());
		ContentResolver resolver= getApplicationContext().getContentResolver();
		Uri uri=Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}
	
	
	/**
	 * 根据item的条目搜索经销商. The answer carries its page in arg1 and its mode (2) in arg2.
	 */
	protected void requestTabItemData(final int type,int pageCount,String name){
		try {
			String itemnUrl=UrlUtil.getAngencyTabItemUrl(pageCount, name, GlobleData.lon, GlobleData.lat, dis);
			String resJson = HttpUtil
					.sendGetMethodsRequest(itemnUrl);
			JsonParserUtil.parseNearAgency(resJson, new ParseCallBack<List<NearAgencyModel>>() {

				@Override
				public void parseJson(List<NearAgencyModel> models) {
					Message msg=Message.obtain();
					msg.obj=models;
					msg.arg1=pageCount;
					msg.arg2=2;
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
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}
	/**
	 * 请求服务器网络数据. The answer carries its page in arg1 and its mode (1, nearby) in arg2.
	 */
	protected void requestNearAgencyData(final int type,int pageCount){
		try {
			String itemnUrl=UrlUtil.getNearAngencyMapUrl(pageCount, GlobleData.lon, GlobleData.lat, dis);
			String resJson = HttpUtil
					.sendGetMethodsRequest(itemnUrl);
			 JsonParserUtil.parseNearAgency(resJson, new ParseCallBack<List<NearAgencyModel>>() {

				@Override
				public void parseJson(List<NearAgencyModel> models) {
					Message msg=Message.obtain();
					msg.obj=models;
					msg.arg1=pageCount;
					msg.arg2=1;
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
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgNesId:
			finish();
			break;
		case R.id.mapBtnId:
			Intent intent=new Intent();
			// Passes the rows currently shown, so the map opens with exactly the list's contents.
			intent.putParcelableArrayListExtra("tNearAgencys", tNearAgencys);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(getApplicationContext(), AgencysMapActivity.class);
			this.startActivity(intent);
			break;
		case R.id.searchBtnId:
			tabName=searchEdit.getText().toString();
			// An empty keyword does nothing at all: the title, keyboard and list stay unchanged.
			if(tabName==null||"".equals(tabName)){
			}else{
				titleView.setText(tabName);
				CommonUtil.closeSoftPan(getApplicationContext(), searchEdit);
				boolean isNetFlag=HttpUtil.CheckNetworkState(getApplicationContext());
				if(isNetFlag){
					// Switching whichType before the request starts makes refreshHand drop any
					// nearby page still in flight.
					whichType=2;
					showSeachLoadingBar(View.VISIBLE, View.GONE);
					// Page and footer are reset so the new search starts paging from 1.
					pageCount=1;
					listView.removeFoot();
					listView.addFootView();
					manager.addTask(new Runnable() {
						public void run() {
							requestTabItemData(19, 1, tabName);
						}
					});
				}else{
					// Offline, the spinner is hidden and the search button stays usable.
					showSeachLoadingBar(View.GONE, View.VISIBLE);
				}
			}
			break;
		}
	}
	private void showSeachLoadingBar(int visible,int btnVisible) {
		// Both views are looked up on first use if still unset. The button is normally already set
		// from the header.
		if(btnBar==null){
			btnBar=(ProgressBar) findViewById(R.id.loadingAgencybarId);
		}
		btnBar.setVisibility(visible);
		if(searchBtn==null){
			searchBtn=(Button) findViewById(R.id.searchBtnId);
		}
		searchBtn.setVisibility(btnVisible);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's adapter wraps the header row, so position counts the header as row 0.
		NearAgencyModel model=(NearAgencyModel) parent.getAdapter().getItem(position);
		// The search header row has no model and opens nothing.
		if(model==null){
			return;
		}
		Intent mapInt=new Intent();
		mapInt.putExtra("NearAgencyModel", model);
		mapInt.setClass(getApplicationContext(), AgencyMapActivity.class);
		startActivity(mapInt);
	}
	@Override
	protected void onResume() {
		// 移动统计
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// 移动统计
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onRefresh() {
		boolean isNetFlag=HttpUtil.checkReqestNetworkState(this);
		if(isNetFlag){
			// The refresh itself runs on a pool thread. Without a network, the pull states end at
			// once so the header does not stay spinning.
			manager.addTask(new Runnable() {
				public void run() {
					requestRefresh();
				}
			});
		}else{
			stopNotifySign();
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}
	}

	/**
	 * Refresh always goes back to page 1 of whichever query ran last (pageCount follows when that
	 * page arrives). In search mode it needs a stored keyword.
	 */
	protected void requestRefresh() {
		switch (whichType) {
		case 1:
			requestNearAgencyData(19,1);
			break;
		case 2:
			if(tabName!=null){
				requestTabItemData(19, 1, tabName);
			}else{
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		boolean isNetFlag=HttpUtil.checkReqestNetworkState(this);
		if(isNetFlag){
			// The page is computed here on the UI thread. For example, with pageCount 3 this asks
			// for page 4, and pageCount becomes 4 only when that page arrives.
			final int page=pageCount+1;
			manager.addTask(new Runnable() {
				public void run() {
					requestLoadMoreData(page);
				}
			});
		}else{
			stopNotifySign();
			CommonUtil.showToast(this, R.string.noCurrentNet);
		}
	}

	/**
	 * whichType decides which query is paged. The short sleep lets the load-more footer stay
	 * visible long enough to be seen. page is the one after the last shown, taken on the UI
	 * thread; pageCount moves on only when it arrives, so a failed request is asked again.
	 */
	protected void requestLoadMoreData(final int page) {
		switch (whichType) {
		case 1:
			try {
				//增强用户体验,避免子线程处理的太快,返回数据给UI太快(让loadView显示完整)
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			requestNearAgencyData(20, page);
			break;
		case 2:
			// In search mode the query is queued as a second pool task, and the current task
			// returns at once.
			if(tabName!=null){
				manager.addTask(new Runnable() {
					public void run() {
						try {
							//增强用户体验,避免子线程处理的太快,返回数据给UI太快(让loadView显示完整)
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						requestTabItemData(20, page, tabName);
					}
				});
			}else{
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			}
			break;
		}
	
		
	}

	/**
	 * Runs on the main thread. Whatever the code, it first hides every loading indicator and ends
	 * the pull states (a dropped page of the other mode aside), so a failed request never leaves a
	 * spinner showing.
	 */
	@SuppressWarnings("unchecked")
	protected void refreshHand(Message msg) {
		// A page of the mode left since it was asked for (a search started meanwhile) is dropped.
		if((msg.what==19||msg.what==20)&&msg.arg2!=whichType){
			return;
		}
		showLoadingBar(View.GONE);
		stopNotifySign();
		showSeachLoadingBar(View.GONE, View.VISIBLE);
		stopNotifySign();
		switch (msg.what) {
		case 19:
			ArrayList<NearAgencyModel> rmodels=(ArrayList<NearAgencyModel>) msg.obj;
			// An empty or missing first page leaves the list and pageCount as they were.
			if(rmodels==null||rmodels.size()==0){
				stopNotifySign();
				CommonUtil.showToast(getApplicationContext(), "请求服务无效,请重试");
			}else{
				//更新数据,和显示
				pageCount=msg.arg1;
				int size = rmodels.size();
				switch (whichType) {
				case 1:
					// Page sizes are 5 for nearby and 10 for search. For example, 3 nearby rows
					// are shown with load-more off and the footer removed, while 5 rows turn
					// load-more on.
					if (size < 5) {
						refreshAdapter(rmodels);
						listView.setPullLoadEnable(false);
						listView.removeFoot();
					} else if (size >= 5) {
						listView.setPullLoadEnable(true);
						refreshAdapter(rmodels);
					}
					break;
				case 2:
					if (size < 10) {
						refreshAdapter(rmodels);
						listView.setPullLoadEnable(false);
						listView.removeFoot();
					} else if (size >= 10) {
						listView.setPullLoadEnable(true);
						refreshAdapter(rmodels);
					}
					break;
				}
			}
			break;
		case 20:
			ArrayList<NearAgencyModel> loadMoreTabLists=(ArrayList<NearAgencyModel>) msg.obj;
			// A null page only ends the load state. An empty list still moves pageCount to arg1
			// and turns load-more off.
			if(loadMoreTabLists==null){
				stopNotifySign();
			}else{
				pageCount=msg.arg1;
				int moreSize = loadMoreTabLists.size();
				switch (whichType) {
				case 1:
					if (moreSize < 5) {
						refreshMoreAdapter(loadMoreTabLists);
						listView.setPullLoadEnable(false);
					} else if (moreSize >= 5) {
						listView.setPullLoadEnable(true);
						refreshMoreAdapter(loadMoreTabLists);
						if(moreSize==tNearAgencys.size()){
							listView.setPullLoadEnable(false);
						}
					}
					break;
				case 2:
					// A search page under 10 rows ends paging, but the footer is left in place
					// here, unlike for code 19.
					if (moreSize < 10) {
						refreshMoreAdapter(loadMoreTabLists);
						listView.setPullLoadEnable(false);
					} else if (moreSize >= 10) {
						listView.setPullLoadEnable(true);
						refreshMoreAdapter(loadMoreTabLists);
					}
					break;
				}
			}
			break;
		case 14:
			// Error codes only show a toast. The indicators were already hidden above.
			CommonUtil.showToast(this, R.string.urlError);
			break;
		case 15:
			CommonUtil.showToast(this, R.string.ioException);
			break;
		case 16:
			CommonUtil.showToast(this, R.string.Exception);
			break;
		case 17:
			CommonUtil.showToast(this, R.string.jsonError);
			break;
		}
	}
	private void refreshAdapter(ArrayList<NearAgencyModel> loadLists) {
		//目的为了解决地图数据显示跟列表同步
		tNearAgencys.clear();
		tNearAgencys.addAll(loadLists);
		onLoad2Data();
		adapter.setItemTabLists(tNearAgencys);
		adapter.notifyDataSetChanged();
	}
	private void onLoad2Data() {
		stopNotifySign();
		//list组件设置更新刷新时间
		GoldUtils.setRefrshDate(listView);
	}
	private void stopNotifySign() {
		// Ends the pull-to-refresh and load-more states together. It does nothing while listView
		// is still unset.
		if(listView!=null){
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	private void refreshMoreAdapter(ArrayList<NearAgencyModel> loadLists){
		// In nearby mode a load-more page replaces the rows. In search mode it is appended: for
		// example, 10 rows plus a page of 4 gives 14.
		if(whichType==1){
			tNearAgencys.clear();
		}
		tNearAgencys.addAll(loadLists);
		stopNotifySign();
		adapter.setItemTabLists(tNearAgencys);
		adapter.notifyDataSetChanged();
	}
}

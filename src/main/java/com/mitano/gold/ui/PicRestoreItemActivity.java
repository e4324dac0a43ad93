/*
 * Shows one picture item passed in the intent as a three-page pager (two images and a web page),
 * and lets the user save it to the local database or upload its picture to Weibo. onCreate builds
 * the pager, reads the PicNewestModel extra and loads the full record on a pool thread. That
 * record comes back as message 19 on handler, which stores it in models and starts loading the
 * first page's image. Background work and SDK callbacks report through message codes that
 * refreshHand turns into toasts, icon changes and hiding the progress bar. Image loading sets
 * isPicCanResore, frontImgName and models, and saving and sharing read them later, so both depend
 * on a picture having been shown first.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.adapter.PageFragmentAdapter;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.BlogAsyncImageLoader;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.filetmp;
import com.mitano.gold.widgets.PicViewPage;
import com.mobclick.android.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.jalvarex.R;

//图片主页图片收藏,分享以及内容浏览类
public class PicRestoreItemActivity extends Activity implements
		View.OnClickListener,RequestListener {
	private RelativeLayout banner;
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there; pool
	 * threads send their message codes here to touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};
	/**
	 * Last path segment of the most recently requested image URL, set by requestImgData;
	 * startShareContent uploads the file of this name from external storage and refuses to share
	 * while it is null.
	 */
	String frontImgName=null;
	private Weibo mWeibo;//微博
	// 管理界面变量
	private ImageView restoredImg,shareBtn,backImg;// 收藏按钮
	private ProgressBar loadingBar;// 进度控件

	private Oauth2AccessToken access_token;
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	//控制变量
	private int configration;
	/**
	 * Becomes true once an image is shown, from the local file or from the async loader callback;
	 * restoreThisPic inserts only while it is true.
	 */
	private boolean isPicCanResore;
	boolean isFirstShow;
	/**
	 * Once set it stays set for the activity's life, so message 41 (toast plus disabling the share
	 * button) is sent at most once.
	 */
	boolean isFirstShared=false;//第一次分享弹出提示,默认为false
	private PicNewestModel model;
	/**
	 * The single-element list delivered by message 19; it stays null until showWebData runs, which
	 * onPageSelected checks before reading it.
	 */
	List<PicNewestModel> models;
	private SurfaceDatabaseObserver observer;//皮肤
	private List<View> mListViews;
	/**
	 * Current pager page (0, 1 or 2), written by onPageSelected and read by the skin methods and
	 * showWebData.
	 */
	private int dotIndex;
	private List<ImageView> posImgLists;
	private TextView readText;

	private PicViewPage viewPager;
	private ImageView img1,img2;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_item_img);
		initWdigets();
		setResolverListener();
	}

	/**
	 * initViewPages must run before setNewsSkinType, because the skin methods iterate posImgLists,
	 * which initViewPages creates.
	 */
	private void initWdigets() {
		backImg = (ImageView) this.findViewById(R.id.backImgPicId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		TextView titleView = (TextView) this.findViewById(R.id.titlePicItemId);
		this.findViewById(R.id.weiboImgId).setOnClickListener(this);
		titleView.setText(R.string.picture);
		titleView.setVisibility(View.VISIBLE);
		banner = (RelativeLayout) findViewById(R.id.topIncludeId);

		restoredImg = (ImageView) this.findViewById(R.id.restoredImgId);
		shareBtn = (ImageView) this.findViewById(R.id.weiboImgId);
		restoredImg.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		initViewPages();
		setNewsSkinType();
	}
	

	/**
	 * surfaceVar 0 picks the yellow-named resources and 1 the red-named ones; any other value
	 * leaves the layout's own drawables in place.
	 */
	public void setNewsSkinType() {
		DBListener listener = DBFactory.getDbListener(this);
		SurfaceVar var = listener.findSurfaceVar();
		configration = var.surfaceVar;
		switch (configration) {
		case 0:
			this.setControlsYell();
			break;
		case 1:
			this.setControlsRed();
			break;
		}
	}

	/**
	 * The dot at dotIndex gets search_radio_sel2 and the others search_radio_sel, whereas the
	 * page-change handler uses search_radio for unselected dots.
	 */
	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
		for (int i = 0; i < posImgLists.size(); i++) {
			if (i == dotIndex) {
				posImgLists.get(dotIndex).setBackgroundResource(
						R.drawable.search_radio_sel2);
			} else {
				posImgLists.get(i).setBackgroundResource(
						R.drawable.search_radio_sel);
			}
		}		
	}

	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
        for (int i = 0; i < posImgLists.size(); i++) {
			if(i==dotIndex){
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel1);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel);
			}
		}
	}
	private void setResolverListener() {
		// 皮肤的监听事务,用于更改设置皮肤等操作
		observer = new SurfaceDatabaseObserver(37, this, new Handler());
		ContentResolver resolver = getApplicationContext()
				.getContentResolver();
		Uri uri = Uri
				.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}
	//初始化阅读三个模块
	private void initViewPages() {
		// View order fixes the page mapping: position 0 is img1, 1 is img2, 2 is the web view, and
		// posImgLists uses the same indices for its dots.
		mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view01 = inflater.inflate(R.layout.pic_item_read1, null);
		View view02 = inflater.inflate(R.layout.pic_item_read2, null);
		View view03 = inflater.inflate(R.layout.pic_item_read3, null);
		mListViews.add(view01);mListViews.add(view02);mListViews.add(view03);
		PageFragmentAdapter adapter = new PageFragmentAdapter(mListViews);
		viewPager = (PicViewPage) findViewById(R.id.tabNewscontent_vpId);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ReadOnPageChangeListener());
		viewPager.setContext(this);
		posImgLists = new ArrayList<ImageView>();
		ImageView pos1=(ImageView) this.findViewById(R.id.imgNoSearchedId1);
		ImageView pos2=(ImageView) this.findViewById(R.id.imgNoSearchedId2);
		ImageView pos3=(ImageView) this.findViewById(R.id.imgNoSearchedId3);
		posImgLists.add(pos1);posImgLists.add(pos2);posImgLists.add(pos3);
		
		this.img1= (ImageView) view01.findViewById(R.id.readImg1Id);
		this.img2= (ImageView) view02.findViewById(R.id.readImg2Id);		
		this.webView= (WebView) view03.findViewById(R.id.readWeb3Id);
		// The client is set before any load so page start and finish toggle the progress bar and
		// mark the web page as loaded.
		webView.setWebViewClient(client);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		// A false tag means the page is not loaded yet; onPageSelected loads a page only while its
		// tag is false, and the tag turns true in the loader callback or onPageFinished.
		this.img1.setTag(false);
		this.img2.setTag(false);
		this.webView.setTag(false);
		this.readText =(TextView) this.findViewById(R.id.readText1Id);
		
		// If the extra is absent nothing is loaded; restoreThisPic then shows a toast, and on the
		// share path model.contentId throws, which the catch in onClick turns into a failure
		// toast.
		this.model = getIntent().getParcelableExtra("PicNewestImgItemActivity");		
		if(model != null){
			requestWebDate(model);//从数据库加载数据
			DBListener listener  = DBFactory.getDbListener(this);//设置初始的收藏和分享图标
			if(listener.findThisPicIsRestore(model.contentId)){
				restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);				
				}
			pre=this.getSharedPreferences("setting", MODE_PRIVATE);
			// The share icon is set only when a token is stored and this id is already recorded as
			// shared.
			if(pre.getString("token", null) !=null && (listener.findThisNewsIsShared(model.contentId)) ){
				shareBtn.setBackgroundResource(R.drawable.weibo_1);
			}
		}
	}
	/**
	 * 页面内容主题
	 * @param model
	 */
	private void requestWebDate(PicNewestModel model) {
		// Shown here and hidden when any message reaches refreshHand, including message 19 from
		// the task below.
		this.showProgressbar(View.VISIBLE);
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
		 manager.addTask(new Runnable() {
		 	@Override
		 	public void run() {
		 		try {
					// Delays the lookup by 300 ms; an interruption is only logged and the lookup
					// still runs.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		 		DBListener listener = DBFactory.getDbListener(getApplicationContext());
				PicNewestModel picModel = listener.findPicModelById(model.contentId);
				// Message.obtain reuses pooled messages. what=19 is the code refreshHand routes to
				// showWebData.
				List<PicNewestModel> list = new ArrayList<PicNewestModel>();
				// If the lookup finds nothing, the list holds an empty model (findPicModelById never
				// returns null). showWebData reads fields of models.get(0) directly.
				list.add(picModel);
			 	Message msg = Message.obtain();
				msg.obj = list;
				msg.what = 19;
				handler.sendMessage(msg);			 	
			 }
	        });
	}

	/**
	 * Looks the bar up lazily on first use; it changes a view, so background code reaches it
	 * through handler or runOnUiThread.
	 */
	private void showProgressbar(int visible) {
		if (loadingBar == null) {
			loadingBar = (ProgressBar) this.findViewById(R.id.loadingProgrressbarId);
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgPicId:
			finish();
			break;
		case R.id.restoredImgId://收藏按钮---操作储存数据库
			restoreThisPic();//收藏当前页面
			break;
		case R.id.weiboImgId://分享按钮---操作网络，调取微博分享
			try {
				showProgressbar(View.VISIBLE);
				pre=getSharedPreferences("setting", MODE_PRIVATE);//验证是否加载认证
				// A Weibo instance is obtained on every share tap; logingAndPub2Share needs it for
				// the authorize dialog.
				mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY","http://www.goldnews.example");
				if(isLoadedAuth()){
					DBListener listener = DBFactory.getDbListener(getApplicationContext());
					// The check uses the same contentId that onComplete records after a successful
					// upload.
					if(listener.findThisNewsIsShared(model.contentId)){//已经分享过了
						if(!isFirstShared){
							isFirstShared=true;
							handler.sendEmptyMessage(41);
						}
					}else{		//未分享过，可以分享
						startShareContent();//开始调取微博分享功能
					}
				}else{//未认证
				// AuthDialogListener.onComplete stores the new token and then calls
				// startShareContent, so a successful login goes straight on to sharing.
				logingAndPub2Share();//先登陆，再发布
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.showToast(getApplicationContext(),"操作失败,请重试");
				showProgressbar(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断是否已经授权了
	 */
	private boolean isLoadedAuth(){
		// Any stored "token" string counts as authorised; expires_in is not consulted here.
		pre=getSharedPreferences("setting", MODE_PRIVATE);
		String token = pre.getString("token", null);//有基本信息
		if(token == null){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 授权并分享
	 */
	private void logingAndPub2Share(){
		this.showProgressbar(View.GONE);
		mWeibo.authorize(this, new AuthDialogListener());//启动framework认证入口
	}	
	/**
	 * 收藏当前图片
	 */
	private void restoreThisPic() {
		// The bar stays visible until message 30 or 9 reaches refreshHand.
		this.showProgressbar(View.VISIBLE);
		if(model==null){
			CommonUtil.showToast(this, "图片未获取成功,请稍等");
			handler.sendEmptyMessage(30);
			return;
		}
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
		 manager.addTask(new Runnable() {
		 	@Override
		 	public void run() {		 		
		 		// The database check and insert run on a pool thread; results reach the UI through
		 		// handler messages and posted runnables.
		 		DBListener listener = DBFactory.getDbListener(PicRestoreItemActivity.this);
		 		//判断是否已经收藏过，耗时操作
		 		if (listener.findThisPicIsRestore(model.contentId)) {	
		 			handler.sendEmptyMessage(9);
				} else {	
					// isPicCanResore becomes true once a picture is shown, from a kept file or after
					// a download has finished in this activity.
					if(isPicCanResore){
						// models.get(0) is the record delivered by message 19. It is non-null only
						// after showWebData has run.
						long rowId = listener.insertThisPic(model,models.get(0));
						// A rowId of 0 or less shows nothing beyond the busy state ending through
						// message 30.
						if(rowId>0){			
							handler.post(new Runnable() {		
								@Override
								public void run() {
									CommonUtil.showToast(PicRestoreItemActivity.this, "收藏成功!");
									restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);
								}
							});					
						}						
					}else{	
						handler.post(new Runnable() {								
							@Override
							public void run() {
								CommonUtil.showToast(PicRestoreItemActivity.this, "图片未获取成功,请稍等");
							}
						});
						
					}	handler.sendEmptyMessage(30);
			 }
			}
	    });
	}


	/**
	 * The selected dot gets search_radio_sel1 and all others search_radio.
	 */
	public void setPosBackGroundRed(int position) {
		for (int i = 0; i < posImgLists.size(); i++) {
			if(i==position){
				posImgLists.get(position).setBackgroundResource(R.drawable.search_radio_sel1);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}

	private void setPosBackGroundYel(int position) {
		for (int i = 0; i < posImgLists.size(); i++) {
			if(i==position){
				posImgLists.get(position).setBackgroundResource(R.drawable.search_radio_sel2);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}


	/**
	 * 处理后台线程发来的消息
	 * @param msg
	 */
	protected void refreshHand(Message msg) {
		// Every message hides the bar first, so any reply ends the busy state; case 30 hides it
		// once more after 1000 ms.
		showProgressbar(View.GONE);
		switch (msg.what) {
		case 9:
			this.showProgressbar(View.GONE);
			// Once the item is known to be saved, the save button stops responding for this
			// activity.
			restoredImg.setClickable(false);
			CommonUtil.showToast(this, "您已经收藏");
			break;
		case 14:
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
		case 19:
			showWebData(msg);
			break;
		case 30:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showProgressbar(View.GONE);
				}
			}, 1000);
			break;
		case 31:
			shareBtn.setBackgroundResource(R.drawable.weibo_1);//微博成功
			break;
		case 41:
			CommonUtil.showToast(getApplicationContext(), "您已经分享了这张图片!");
			shareBtn.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	private void showWebData(Message msg) {
		// Unchecked cast of the list built in requestWebDate. Only page 0 is handled: if the user
		// has already moved to another page, nothing loads until the next page change.
		models = (List<PicNewestModel>) msg.obj;
		String contentTitle = models.get(0).contentTitle;
		String contentUrl = models.get(0).contentUrl;
		String url = models.get(0).contentTime;
		String contentType = models.get(0).contentType;
		String content = models.get(0).contentId;
		switch (this.dotIndex) {
		case 0:
			// readText shows the contentId field, and contentTime serves as the image path for
			// page 0, the same mapping onPageSelected uses.
			this.readText.setText(content);
			if (!TextUtils.isEmpty(url))
				requestImgData(url, img1);// 图片载入
			else {
				CommonUtil.showToast(getApplicationContext(), "图片参数出错,请稍后再试");
				img1.setTag(false);
			}
			break;
		}		
	}
	
	/**
	 * @param contentUrl
	 * @param img
	 */
	private void requestImgData(String contentUrl,final ImageView img) {
		String fullUrl=null;
		try {
			// If getServerPath throws, fullUrl stays null and frontImgName keeps its earlier
			// value; for a path ending in "pics/2/a.jpg" the name becomes "a.jpg".
			fullUrl=UrlUtil.getServerPath()+contentUrl;
		} catch (UrlException e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(fullUrl)){
			frontImgName = fullUrl.substring(fullUrl.lastIndexOf("/")+1);	//重要返回值数据		
		}
		// frontImgName is overwritten on every call, so sharing uploads the picture of whichever
		// page was requested last.
		System.out.println("frontImgName:  "+frontImgName);		
		filetmp fcache = new filetmp();
		// On a cache hit the download is skipped and the view tag is left unchanged; the kept picture
		// is shown, so the set can be saved.
		Bitmap bitmap = fcache.imaview(frontImgName);           //检查本地图片缓存
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
			isPicCanResore = true;
		} else {
			// A non-null return is a drawable shown at once; null shows the griwima placeholder
			// with a false tag until the callback sets the real image, the tag and isPicCanResore.
			BlogAsyncImageLoader imageLoader = new BlogAsyncImageLoader();
			String imgUrl;
			try {
				imgUrl=UrlUtil.getServerPath()+contentUrl;
				Drawable cachedImage = imageLoader.loadDrawable(imgUrl, img, new BlogAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
						img.setTag(true);
						isPicCanResore = true;		
					}
				});
				if (cachedImage == null) {
					img.setImageResource(R.drawable.griwima);
					img.setTag(false);
					isPicCanResore = false;		
				} else {
					img.setImageDrawable(cachedImage);
				}
				// When fileisexists reports the name absent, FileCreate is called with that name
				// and the relative path.
				String itemUrlName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				filetmp filetmp = new filetmp();
				if (!filetmp.fileisexists(itemUrlName)) {
					filetmp.FileCreate(itemUrlName, contentUrl);
				}
			} catch (UrlException e) {
				img.setTag(false);
				e.printStackTrace();
				isPicCanResore = false;		
			}						
		}
	}



	/**
	 * 已授权,可以继续分享
	 */
	public void startShareContent() {
		// A missing token reads as "" and a missing expiry as "0". This runs from onClick and from
		// the auth callback.
		pre=getSharedPreferences("setting", MODE_PRIVATE);
		access_token = new Oauth2AccessToken(pre.getString("token", ""),pre.getString("expires_in", "0"));
		StatusesAPI mStatusesAPI = new StatusesAPI(access_token);
		if(model==null){
			CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			this.showProgressbar(View.GONE);
			return;
		}
		
		if(frontImgName == null){
			CommonUtil.showToast(getApplicationContext(), "分享失败,请重试");
			this.showProgressbar(View.GONE);
			return;
		}
		// When the file is absent only its parent folders are created and the upload is still
		// attempted; the result returns through this activity's RequestListener methods.
		String fileName=Environment.getExternalStorageDirectory() +"/chinagold/tablist/restore/"+frontImgName;
		try {
			File file = new File(fileName);
			if(!file.exists()){
				file.getParentFile().mkdirs();
			}
			// The status text is the model's contentTitle; this activity receives onComplete,
			// onError or onIOException.
			mStatusesAPI.upload(model.contentTitle,fileName, "", "", this);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(getApplicationContext(), "分享失败,请重试");
			this.showProgressbar(View.GONE);			
		}			
	}
	
	//认证监听类
	class AuthDialogListener implements WeiboAuthListener {
    	 //授权成功验证
		@Override
		public void onComplete(Bundle values) {
			// pre was assigned in onClick before authorize was called, so it is set when this
			// runs.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			//保存OAuth基本信息到SharedPreferences中(access_token、expires_in) 
			editor=pre.edit();//获取参数,为编辑使用
			editor.putString("token", token);
			editor.putString("expires_in", expires_in);
			editor.commit();
			startShareContent();//开始对内容进行分享
		}
		//异常验证
		@Override
		public void onWeiboException(WeiboException e) {handler.post(new Runnable() {								
			@Override
			public void run() {showProgressbar(View.GONE);
			 CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");
			}
		});	}
		//存取异常
		@Override
		public void onError(WeiboDialogError e) {handler.post(new Runnable() {								
			@Override
			public void run() {showProgressbar(View.GONE);
			CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");
			}
		});	}
		//授权取消
		@Override
		public void onCancel() {handler.post(new Runnable() {								
			@Override
			public void run() {showProgressbar(View.GONE);
			CommonUtil.showToast(getApplicationContext(), "授权取消");
			}
		});}
	}
	//监听事件
	class ReadOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// dotIndex is updated before the dots are redrawn and before the page-specific load
			// below.
			dotIndex = position;
			switch (configration) {
			case 0:
				setPosBackGroundYel(position);
				break;
			case 1:
				setPosBackGroundRed(position);
				break;
			}
			// Skipped until message 19 has delivered models, so pages chosen earlier load only on
			// a later selection.
			if(models != null && models.get(0) != null){
				String contentTitle = models.get(0).contentTitle;
				String contentUrl = models.get(0).contentUrl;
				String url = models.get(0).contentTime;
				String contentType = models.get(0).contentType;
				String contentId = models.get(0).contentId;
				switch (dotIndex) {
				case 0:
					// The tag check makes each page load at most once after it succeeds; a failed
					// load keeps the tag false and retries on the next selection.
					if(!(Boolean) img1.getTag()){
						if (!TextUtils.isEmpty(url))
							requestImgData(url, img1);
						else
							CommonUtil.showToast(getApplicationContext(),"图片参数出错,请稍后再试");
					}
					break;
				case 1:
					if(!(Boolean) img2.getTag()){
						// Page 1 uses contentUrl as its image path.
						if("".equals(contentUrl)||null==contentUrl){
							CommonUtil.showToast(getApplicationContext(), "图片参数出错,请稍后再试");
						}else {
							requestImgData(contentUrl, img2);
						}
					}
					
					break;
				case 2:
					if(!(Boolean) webView.getTag()){
						try {
							if("".equals(contentTitle)||null==contentTitle){
								CommonUtil.showToast(getApplicationContext(), "网络参数出错,请稍后再试");
							}else {
								// Page 2 loads the server path joined with contentTitle; a
								// UrlException only logs, leaving the tag false.
								String contUrl=UrlUtil.getServerPath()+contentTitle;
								webView.loadUrl(contUrl);
							}
						} catch (UrlException e) {
							e.printStackTrace();
						}
					}
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 
	 * 控制webview加载事件
	 * 
	 */ 
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked link inside this WebView and returns true, so navigation stays
			// in the pager.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showProgressbar(View.GONE);
			// The tag turns true only when a page finishes, so leaving before that lets the next
			// selection reload it.
			webView.setTag(true);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {//仅仅是开始执行
			super.onPageStarted(view, url, favicon);
			showProgressbar(View.VISIBLE);
		}
	};


	@Override
	public void onComplete(String response) {
		//在主线程吐司
		  runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					CommonUtil.showToast(getApplicationContext(), "分享成功!");
					showProgressbar(View.GONE);
				}
			});   
			DBListener listener = DBFactory.getDbListener(getApplicationContext());
			if(!listener.findThisNewsIsShared(model.contentId)){//未分享
				// The share record stores model.contentId in channelId, which findThisNewsIsShared
				// checks; message 31 switches the icon and 30 ends the busy state.
				NewsModel sharedNews = new NewsModel();
				sharedNews.channelId = model.contentId;
				long rowId = listener.insertThisNews2Share(sharedNews);
				if(rowId >0){
					handler.sendEmptyMessage(31);
				}	
				handler.sendEmptyMessage(30);
			}			
	}
	@Override
	public void onError(final WeiboException arg0) {				
		// Logs the error, then resets the UI on the main thread.
		System.out.println("arg0: "+	arg0.toString());
		runOnUiThread(new Runnable() {					
			 @Override
			 public void run() {
				 CommonUtil.showToast(getApplicationContext(), "分享失败!");
				 showProgressbar(View.GONE);			
			 }
		 });
	}
	@Override
	public void onIOException(IOException err) {
		// Same handling as onError, posted through handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showToast(getApplicationContext(), "分享失败!");
				showProgressbar(View.GONE);
			}
		});	
	}
}

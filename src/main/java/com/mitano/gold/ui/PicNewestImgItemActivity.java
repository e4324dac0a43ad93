/*
 * Shows one picture item across three swipeable pages: two image pages and a web page, with dots
 * below tracking the selected page. On creation it reads a PicNewestModel from the intent and
 * fetches the detail JSON on a pool thread. The result goes to the UI-thread handler as a message
 * code, which refreshHand dispatches. Each page loads when it is first selected, and its view tag
 * flips to true once content arrives. The bar buttons favourite the picture (a database row plus
 * image files through filetmp) or share it to Weibo, which first authorizes if no token is stored
 * in the "setting" preferences. Skin colours come from a database value watched by a content
 * observer that lives from onCreate to onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import android.view.KeyEvent;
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
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.BlogAsyncImageLoader;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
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

import org.json.JSONException;

/**
 * 图片详情页：分页浏览图片与网页内容，支持收藏和微博分享
*/
public class PicNewestImgItemActivity extends Activity implements View.OnClickListener,RequestListener {
	/**
	 * Message codes that background work sends to the handler and refreshHand maps to UI changes;
	 * they only need to be distinct from each other.
	 */
	private static final int SHOW_RESTORED = 9;
	private static final int URL_ERROR = 14;
	private static final int IO_EXCEPTION = 15;
	private static final int EXCEPTION = 16;
	private static final int JSON_ERROR = 17;
	private static final int PARAMS_NEWESTIMG_ITEM_CONTENT = 19;
	private static final int PARAMS_RESOLVER = 29;
	private static final int RESTORE_SUCESSS = 30;
	private static final int PARAMS_SHAREDNEWS = 31;
	private static final int CLCK_SHARE = 41;
	/**
	 * Passed to Weibo.getInstance on every share click.
	 */
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.redirect.example";
	private RelativeLayout banner;
	private PicViewPage viewPager;
	private List<View> mListViews;
	private WebView webView;
	private ImageView img1,img2;
	private TextView readText;
	private ImageView backImg,restoredImg,shareBtn;   //回退,收藏，分享
	private List<ImageView> posImgLists;
	private ProgressBar loadingBar;
	/**
	 * Skin type read in setNewsSkinType: 0 selects yellow, 1 red, and any other value leaves the
	 * layout defaults; the page listener reads it again to colour the dots.
	 */
	private int configration;
	/**
	 * Index of the selected page, 0 to 2; written by onPageSelected and read by the skin setters
	 * and showWebData.
	 */
	private int dotIndex;
	private SurfaceDatabaseObserver observer;
	/**
	 * Parsed detail list, null until the first PARAMS_NEWESTIMG_ITEM_CONTENT message; only element
	 * 0 is ever read.
	 */
	List<PicNewestModel> models;
	private PicNewestModel model;
	/**
	 * Set true by the image-loaded callback and false when no cached image or a URL error occurs,
	 * so it reflects the latest requestImgData call rather than a particular page; it gates
	 * favouriting and the share record.
	 */
	private boolean isPicCanResore;   //判断图片能否收藏
	private SharedPreferences pre;
	/**
	 * "temp_" plus the last path segment of the most recently requested image URL, e.g.
	 * "a/b/pic.jpg" gives "temp_pic.jpg"; it names the file uploaded on share and deleted on exit.
	 */
	private String frontImgName;
    private Weibo mWeibo;
    private Oauth2AccessToken access_token;   //存放约定授权的token，Oauth2AccessToken类
    /**
     * Makes an already-shared click send CLCK_SHARE only the first time.
     */
    boolean isFirstShared;
    boolean isFirstShow;
    private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_item_img);
		initWdigets();	
		setResolverListener(); //注册换肤的监听者
		
	}
	
	private void initWdigets() {
		backImg=(ImageView) findViewById(R.id.backImgPicId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.titlePicItemId);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.picture);
		banner=(RelativeLayout) findViewById(R.id.topIncludeId);//顶部一级背景banner换肤
		restoredImg=(ImageView) findViewById(R.id.restoredImgId);
		shareBtn=(ImageView) findViewById(R.id.weiboImgId);
		restoredImg.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// Must run before setNewsSkinType, because the skin setters loop over posImgLists, which
		// initViewPages creates; with the order swapped that loop hits a null list.
		initViewPages();  
		setNewsSkinType();
	}
	
	/**
	 * 根据主题皮肤更新UI
	 */
	public void setNewsSkinType(){
		DBListener listener=DBFactory.getDbListener(this);
		SurfaceVar surface=listener.findSurfaceVar();
		configration=surface.surfaceVar;  //获取皮肤类型
			// The dots are coloured here from dotIndex, which is still 0 at creation, so the first
			// dot starts selected.
			switch(configration){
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
    * 设置皮肤黄
    */
	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);//设置回退按钮
		banner.setBackgroundResource(R.drawable.title_barno);
		for(int i=0;i<posImgLists.size();i++){
			if(i==dotIndex){
				posImgLists.get(dotIndex).setBackgroundResource(R.drawable.search_radio_sel2);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel);
			}
		}
	}
  /**
   * 设置皮肤红
   */
	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
		for(int i=0;i<posImgLists.size();i++){
			if(i==dotIndex){
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel1);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio_sel);
			}
		}
	}
	
	
	private void setResolverListener() {

		// The Handler is made on the main thread here, so observer callbacks are delivered there;
		// the true flag below also reports changes on URIs under this one.
		observer=new SurfaceDatabaseObserver(PARAMS_RESOLVER, this, new Handler());
		ContentResolver resolver=getApplicationContext().getContentResolver();
		Uri uri=Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
		
	}
	
	private void initViewPages() {
		mListViews = new ArrayList<View>();
		LayoutInflater inflater=LayoutInflater.from(this);
		View v1=inflater.inflate(R.layout.pic_item_read1, null);
		View v2=inflater.inflate(R.layout.pic_item_read2, null);
		View v3=inflater.inflate(R.layout.pic_item_read3, null);
		mListViews.add(v1);
		mListViews.add(v2);
		mListViews.add(v3);
		PageFragmentAdapter adapter=new PageFragmentAdapter(mListViews);
		viewPager=(PicViewPage) findViewById(R.id.tabNewscontent_vpId);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setContext(this);
		viewPager.setOnPageChangeListener(new ReadOnPageChangeListener());
		
		//设置滑动点的图片
		posImgLists = new ArrayList<ImageView>();
		ImageView pos1,pos2,pos3;
		pos1=(ImageView) findViewById(R.id.imgNoSearchedId1);
		pos2=(ImageView) findViewById(R.id.imgNoSearchedId2);
		pos3=(ImageView) findViewById(R.id.imgNoSearchedId3);
		posImgLists.add(pos1);
		posImgLists.add(pos2);
		posImgLists.add(pos3);
		
		//获取到三个活动页面的控件
		this.img1=(ImageView) v1.findViewById(R.id.readImg1Id);
		this.img2=(ImageView) v2.findViewById(R.id.readImg2Id);
		this.webView=(WebView) v3.findViewById(R.id.readWeb3Id);
		webView.setWebViewClient(client);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);  //设置支持JS
		webView.getSettings().setLightTouchEnabled(true);
		// A false tag means the page has no content yet; onPageSelected loads only pages whose tag
		// is false, and successful loads set it to true.
		img1.setTag(false);
		img2.setTag(false);
		webView.setTag(false);
		readText=(TextView) findViewById(R.id.readText1Id);
	//判断接收的参数不能为空
			 model=getIntent().getParcelableExtra("PicNewestImgItemActivity");
			if(model!=null){
				requestWebDate(model);  //进入页面后，异步加载此篇文章具体内容
				DBListener listener= DBFactory.getDbListener(this);
				// Shows the favourite icon as active when this contentId is already stored.
				if(listener.findThisPicIsRestore(model.contentId)){
					restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);
				}
				pre = getSharedPreferences("setting", Context.MODE_PRIVATE);
				// The shared state is shown only when a token has been saved, since sharing needs
				// one.
				if (pre.getString("token", null)!=null) {
					    boolean isShared=listener.findThisNewsIsShared(model.contentId);
						if (isShared) {
							shareBtn.setBackgroundResource(R.drawable.weibo_1);
						}
				}
			}else{//提示数据有误
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
			}	
	}
	
	    /**
	     * 异步请求图片详情数据，结果交给handler处理
	     * @param model 图片消息实体
	     */
	private void requestWebDate(final PicNewestModel model) {
		// The spinner shown here is hidden by refreshHand, which hides it first for every message
		// code.
		showProgressbar(View.VISIBLE);
					ThreadPoolManager manager=ThreadPoolManager.getInstance();
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							try {
								// Waits 300 ms before requesting; an interruption is only logged
								// and the request still runs.
								Thread.sleep(300);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							try {
								String urlPath=UrlUtil.getPicNewestItemUrl(model.contentId);
								String resultJson=HttpUtil.sendGetMethodsRequest(urlPath);
								// The pool thread never touches views: the parsed list and every
								// failure are passed to the main thread as handler messages.
								JsonParserUtil.parsePicNewest(resultJson,new ParseCallBack<List<PicNewestModel>>() {
									
									@Override
									public void parseJson(List<PicNewestModel> list) {
											Message msg=Message.obtain();
											msg.obj=list;
											msg.what=PARAMS_NEWESTIMG_ITEM_CONTENT;
											handler.sendMessage(msg);
									}
								});
								
							} catch (UrlException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(URL_ERROR);	
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(JSON_ERROR);
							} catch (IOException e) {
								e.printStackTrace();
							 handler.sendEmptyMessage(IO_EXCEPTION);
							}catch(Exception e){
								e.printStackTrace();
								handler.sendEmptyMessage(EXCEPTION);
							}
						}
					});
	}
	
	private void showProgressbar(int status) {
		// Looks up the bar lazily, so the first call works whichever path reaches it first.
		if(loadingBar==null){
			loadingBar=(ProgressBar) findViewById(R.id.loadingProgrressbarId);
		}
		loadingBar.setVisibility(status);
	}
	
	@Override
	protected void onResume() {
		// The analytics session is opened here and closed in onPause.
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
		// Undoes the registration from onCreate so skin changes stop reaching this activity once
		// it is destroyed.
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * ViewPager的监听器,用于监听页面的状态和获取URL
	 */
	class ReadOnPageChangeListener implements ViewPager.OnPageChangeListener{
				/**
				 * Recolours the dots for the new page, then loads that page's content if the
				 * detail data has arrived and the page's tag is still false. Page 0 uses
				 * contentTime, page 1 contentUrl, and page 2 opens server path plus contentTitle
				 * in the WebView. For example, swiping to page 1 with img2 untagged and contentUrl
				 * "x/y.jpg" calls requestImgData("x/y.jpg", img2).
				 */
				@Override
				public void onPageSelected(int position) {
					dotIndex=position;
				switch(configration){
					case 0: setPosBackGroundYel(position);break;
					case 1: setPosBackGroundRed(position);break;
				}
					// While models is null no page loads here; page 0 is loaded by showWebData
					// when the data arrives.
					if(models!=null&&models.get(0)!=null){
						String contentTitle = models.get(0).contentTitle;
						String contentUrl = models.get(0).contentUrl;
						String url=models.get(0).contentTime;
						String contentType=models.get(0).contentType;
						String contentId=models.get(0).contentId;  //获取图片内容实体的各个 参数，进一步通过判断dotIndex的值加载与解析数据
							switch(dotIndex){
							case 0:
								// A failed load leaves the tag false, so selecting the page again
								// retries it.
								if(!(Boolean) img1.getTag()){
									if(url==null||"".equals(url)){
										CommonUtil.showToast(getApplicationContext(), "图片参数出错,请稍后再试");
									}else{
										// Page 0 loads the URL stored in contentTime.
										requestImgData(url,img1);
								}}break;
							case 1:
								 if(!(Boolean) img2.getTag()){
									 if(contentUrl==null||"".equals(contentUrl)){
											CommonUtil.showToast(getApplicationContext(), "图片参数出错,请稍后再试");
										}else{
									requestImgData(contentUrl,img2);
								}}break;
							case 2:
									 if(!(Boolean) webView.getTag()){
										 if(!TextUtils.isEmpty(contentTitle)){
									try {
										String contUrl=new StringBuilder().append(UrlUtil.getServerPath())
												.append(contentTitle).toString();
										webView.loadUrl(contUrl);
									} catch (UrlException e) {
										e.printStackTrace();
									}
								}else{
									CommonUtil.showToast(getApplicationContext(), "网络参数出错,请稍后再试");
							  }
						}	 break;
							}
			}	}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			}
    /**
     * 底部滑点设置成红皮肤
     * @param position 选中的页面位置
     */
	public void setPosBackGroundRed(int position) {
		// The selected dot gets the red selected drawable and every other dot the plain one.
		for(int i=0;i<posImgLists.size();i++){
			if(i==position){
				posImgLists.get(position).setBackgroundResource(R.drawable.search_radio_sel1);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}
	/**
	 * Yellow counterpart of setPosBackGroundRed, differing only in the selected drawable.
	 */
	private void setPosBackGroundYel(int position) {
		for(int i=0;i<posImgLists.size();i++){
			if(i==position){
				posImgLists.get(position).setBackgroundResource(R.drawable.search_radio_sel2);
			}else{
				posImgLists.get(i).setBackgroundResource(R.drawable.search_radio);
			}
		}
	}
	
	
	/**
	 * Runs on the main thread via the handler. The spinner is hidden for every code before the
	 * switch, so the delayed hide for RESTORE_SUCESSS runs a second hide 1000 ms later.
	 */
	protected void refreshHand(Message msg) {
		showProgressbar(View.GONE);
		switch(msg.what){
		case URL_ERROR:
			CommonUtil.showToast(PicNewestImgItemActivity.this, R.string.urlError);
			break;
		case JSON_ERROR:
			CommonUtil.showToast(PicNewestImgItemActivity.this, R.string.jsonError);
		break;
		case IO_EXCEPTION:
			CommonUtil.showToast(PicNewestImgItemActivity.this, R.string.ioException);
		break;
		case EXCEPTION:
			CommonUtil.showToast(PicNewestImgItemActivity.this, R.string.Exception);
		break;
		case PARAMS_NEWESTIMG_ITEM_CONTENT:
			showWebData(msg);
				break;
		case SHOW_RESTORED:
			showProgressbar(View.GONE);
			// Once the picture is known to be stored, the favourite button stops responding.
			restoredImg.setClickable(false);
			 CommonUtil.showToast(PicNewestImgItemActivity.this, "您已经收藏");
				
			break;
		case PARAMS_SHAREDNEWS:
			shareBtn.setBackgroundResource(R.drawable.weibo_1);
		break;
		case CLCK_SHARE:
			 CommonUtil.showToast(getApplicationContext(), "您已经分享了这张图片!");
			// After the already-shared toast the share button stops responding.
			shareBtn.setClickable(false);
 break;
		case RESTORE_SUCESSS:  //延迟关闭进度条
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showProgressbar(View.GONE);
				}
			}, 1000);
		break;
		}
	}
	
	
	/**
	 * 显示请求到的图片详情数据
	 * @param msg
	 */
	private void showWebData(Message msg) {
			// Stores the list that onPageSelected and restoreThisPic read later. Only page 0 is
			// handled: its text is set to contentId and its image loads from contentTime. If the
			// user has already swiped to page 1 or 2, nothing loads until the page changes again.
			models=(List<PicNewestModel>) msg.obj;
			String contentTitle = models.get(0).contentTitle;
			String contentUrl = models.get(0).contentUrl;
			String url=models.get(0).contentTime;
			String contentType=models.get(0).contentType;
			String content=models.get(0).contentId;
			switch(dotIndex){
			case 0:
				this.readText.setText(content);
				// An empty URL leaves img1 untagged so the page-0 branch of onPageSelected retries
				// it.
				if(url==null||"".equals(url)){
					CommonUtil.showToast(getApplicationContext(), "图片参数出错,请稍后再试");
					img1.setTag(false);
				}else{
					requestImgData(url,img1);
				break;
			}}
	}
	
	/**
	 * 拿到网址最后面的图片名字，既在文件里又在内存里
	 * @param contentUrl   图片网址
	 * @param img   显示载入的控件
	 */
	private void requestImgData(String contentUrl, final ImageView img) {
		// Builds the full URL from the server path and the relative path. loadDrawable returns a
		// cached drawable at once or null, and in the null case calls imageLoaded later. So the
		// placeholder and false tag set below are replaced by the callback when the image arrives.
		// Only showWebData and onPageSelected call this, both after models is set, so
		// isPicCanResore is only ever true while models is non-null.
		BlogAsyncImageLoader imageLoader=new BlogAsyncImageLoader();
		try {
			String imgUrl=new StringBuilder().append(UrlUtil.getServerPath()).append(contentUrl).toString();
			Drawable cachedImage = imageLoader.loadDrawable(imgUrl, img, new BlogAsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					imageView.setImageDrawable(imageDrawable);
					img.setTag(true);
					isPicCanResore=true;
				}
			});
			
			if(cachedImage!=null){
				img.setImageDrawable(cachedImage);
			}else{
				img.setImageResource(R.drawable.griwima);//图片异常
				img.setTag(false);
				isPicCanResore=false;
			}
			
			if(!TextUtils.isEmpty(contentUrl)){
				 // lastIndexOf returns -1 when there is no '/', so the whole URL becomes the name;
				 // e.g. "pic.jpg" gives "temp_pic.jpg". filetmp is asked to create the file only
				 // when it does not already exist.
				 frontImgName="temp_"+contentUrl.substring(contentUrl.lastIndexOf('/')+1);
			filetmp tmp=new  filetmp();
			if(!tmp.fileisexists(frontImgName)){
				     tmp.FileCreate(frontImgName,contentUrl);
			}}
		} catch (UrlException e) {
			// A server-path error marks the image as not loaded, which blocks favouriting.
			img.setTag(false);
			e.printStackTrace();
			isPicCanResore=false;
		}
		
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading keeps clicked links inside this WebView.
	 * onPageFinished tags the web page as loaded so page 2 is not reloaded on later selections.
	 * The start and finish callbacks show and hide the spinner.
	 */
	private WebViewClient client=new WebViewClient(){
		/**
		 * 在当前WebView中打开点击的链接
		 */
         @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); //返回true，不弹出浏览器
				return true; //如果false默认由手机的默认浏览器弹出
			}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showProgressbar(View.GONE); //提示加载取消
			webView.setTag(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressbar(View.VISIBLE); //提示加载
		}
	};
	
	/**
	 * The back key does the same as the back button, deleting the temp file before finishing;
	 * returning true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			deleteUnUsefulFile();
			PicNewestImgItemActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImgPicId:
			deleteUnUsefulFile();
			PicNewestImgItemActivity.this.finish();
			break;
		case R.id.restoredImgId:
			showProgressbar(View.VISIBLE);
			restoreThisPic();
			break;
		case R.id.weiboImgId:
				try {
					showProgressbar(View.VISIBLE);
						pre = getSharedPreferences("setting", Context.MODE_PRIVATE);
						mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
						boolean isAuthorized=isLoadedAuth();
						if(!isAuthorized){//获取授权
							logingAndPub2Share();
						}else{
							DBListener listener=DBFactory.getDbListener(getApplicationContext());
							boolean isShared=listener.findThisNewsIsShared(model.contentId);//已经分享记录
							if(isShared){
								if(!isFirstShared){
									isFirstShared=true;
								handler.sendEmptyMessage(CLCK_SHARE);}
							}else{
								startShareContent(); //发表微博
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");	
				showProgressbar(View.GONE);
				}

			
			break;
		}
	}
	
	
	/**
	 * 删除分享用的临时图片文件
	 */
	private void deleteUnUsefulFile() {
		try{
			// Builds the temp path from the external storage root and frontImgName; deletion
			// errors are only logged so leaving the screen still proceeds.
			String fileName=Environment.getExternalStorageDirectory()+
					"/chinagold"+"/tablist"+"/restore"+"/"+frontImgName;
			File delFile=new File(fileName);
			CommonUtil.deleteFile(delFile);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 分享前的登录授权验证
	 */
	private void logingAndPub2Share() {
		// Hides the spinner so it does not cover the authorization dialog.
		showProgressbar(View.INVISIBLE); //登录界面消除等待遮罩
		mWeibo.authorize(PicNewestImgItemActivity.this, new AuthDialogListener());
	}
	
	 class AuthDialogListener implements WeiboAuthListener {
			
			@Override
			public void onComplete(Bundle values) {
				// Saves the token and expiry into "setting" with commit, which writes before
				// returning, so startShareContent reads the new values straight after.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				editor = pre.edit();
				editor.putString("token", token);
				editor.putString("expires_in", expires_in);
				editor.commit();
				startShareContent();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showProgressbar(View.GONE);
					 CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");
			}

			@Override
			public void onError(WeiboDialogError e) {
				showProgressbar(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");
			}

			@Override
			public void onCancel() {
				showProgressbar(View.GONE);
				 CommonUtil.showToast(getApplicationContext(), "授权取消");
			}
		}


	/**
	 * True whenever any token string is stored; the saved expires_in is not checked here.
	 */
	private boolean isLoadedAuth() {
		pre = getSharedPreferences("setting", Context.MODE_PRIVATE);
		String token=pre.getString("token", null);
		return (token!=null);
	}

	
	/**
	 * With no model it reports failure and closes the spinner. Otherwise a pool thread checks for
	 * an existing favourite and sends SHOW_RESTORED if found. If not, and an image has loaded, it
	 * inserts a row pairing the intent model with models.get(0). On a positive row id it asks
	 * filetmp for each non-empty image URL, named by its last path segment without the temp_
	 * prefix, then posts the success UI to the main thread.
	 */
	private void restoreThisPic() {
		showProgressbar(View.VISIBLE);//开启等待条
		if(model==null){
			 CommonUtil.showToast(this, "图片未获取成功,请稍等");
			handler.sendEmptyMessage(RESTORE_SUCESSS);//延迟关闭等待条
			showProgressbar(View.GONE);
		}else{
		ThreadPoolManager manager=ThreadPoolManager.getInstance();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				DBListener listener=DBFactory.getDbListener(PicNewestImgItemActivity.this);
				 boolean isRestored=listener.findThisPicIsRestore(model.contentId);//已经收藏记录
				if(isRestored){
					handler.sendEmptyMessage(SHOW_RESTORED);
				}else{
					if(isPicCanResore){
						long rowId=listener.insertThisPic(model,models.get(0));
						if(rowId>0){
							//保存收藏图片到本地，网址可能为空，先判断
							String frontImgUrl=models.get(0).contentTime;
							String backImgUrl=models.get(0).contentUrl;
							String itemImgUrl=model.contentUrl;
							if(!TextUtils.isEmpty(frontImgUrl)){
								String frontName=frontImgUrl.substring(frontImgUrl.lastIndexOf('/')+1);
								filetmp temp=new filetmp();
								if(!temp.fileisexists(frontName)){
									   temp.FileCreate(frontName, frontImgUrl);
								}
							}
							if(!TextUtils.isEmpty(backImgUrl)){
								String backName=backImgUrl.substring(backImgUrl.lastIndexOf('/')+1);
								filetmp temp=new filetmp();
								if(!temp.fileisexists(backName)){
									   temp.FileCreate(backName, backImgUrl);
								}
							}
							if(!TextUtils.isEmpty(itemImgUrl)){
								String contentName=itemImgUrl.substring(itemImgUrl.lastIndexOf('/')+1);
								filetmp temp=new filetmp();
								if(!temp.fileisexists(contentName)){
									   temp.FileCreate(contentName, itemImgUrl);
								}
							}
							handler.post(new Runnable() {			
								@Override
								public void run() {
									showProgressbar(View.GONE);
									 CommonUtil.showToast(PicNewestImgItemActivity.this, "收藏成功!");
									restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);
								}
							});
							
						}
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgressbar(View.GONE);
								 CommonUtil.showToast(PicNewestImgItemActivity.this, "图片未获取成功,请重试");
							}
						});
					}
					// Sent on every path that was not already favourited, including a failed
					// insert, so the spinner is always closed.
					handler.sendEmptyMessage(RESTORE_SUCESSS);
				}
			}
		});
		}
	}
	
	/**
	 * Builds the access token from "setting", defaulting to "" and "0" when entries are missing.
	 * It uploads the temp image with the item's title as the status text. Only the parent
	 * directories are created when the file is missing. The result comes back to this activity's
	 * onComplete, onError or onIOException.
	 */
	public void startShareContent() {
			pre = getSharedPreferences("setting", Context.MODE_PRIVATE);
			access_token=new Oauth2AccessToken(pre.getString("token", ""), pre.getString("expires_in", "0"));
	        
		StatusesAPI api=new StatusesAPI(access_token); 
		if(model==null){
			showProgressbar(View.GONE);
			 CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
		}else{//读取sdcard上指定的图像和内容
			String fileName=Environment.getExternalStorageDirectory()+
					"/chinagold"+"/tablist"+"/restore"+"/"+frontImgName;//收藏加temp_
		    File file=new File(fileName);
		  if(!file.exists()){
			  file.getParentFile().mkdirs();
			   }
		  		api.upload(model.contentTitle, fileName, "", "", this);
	}
	}

	/**
	 * Records the share only if it is not already stored and an image has loaded; the new row
	 * carries contentId in channelId. PARAMS_SHAREDNEWS then switches the share icon, and
	 * RESTORE_SUCESSS closes the spinner.
	 */
	public void onComplete(final String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showToast(getApplicationContext(), "分享成功!");
					showProgressbar(View.GONE);
			} }); 
		DBListener listener=DBFactory.getDbListener(getApplicationContext());
		boolean isShared=listener.findThisNewsIsShared(model.contentId);
		if(!isShared){
			if(isPicCanResore){
			NewsModel sharedNews=new NewsModel();
			sharedNews.channelId=model.contentId;
			long rowId=listener.insertThisNews2Share(sharedNews);
			if(rowId>0){
				handler.sendEmptyMessage(PARAMS_SHAREDNEWS);
			}}else{
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						showProgressbar(View.GONE);
						 CommonUtil.showToast(getApplicationContext(), "图片未获取成功,请重试");	
					}
				});
			}
			
			handler.sendEmptyMessage(RESTORE_SUCESSS);	
		}
	}

	/**
	 * Reports the failure on the main thread and closes the spinner.
	 */
	public void onError(WeiboException error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 CommonUtil.showToast(getApplicationContext(), "分享失败!");
					showProgressbar(View.GONE);
			} }); 
	}

	/**
	 * Same outcome as onError, posted through the activity handler instead.
	 */
	public void onIOException(IOException exception) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showToast(getApplicationContext(), "分享失败!");
				showProgressbar(View.GONE);
			}
		});
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; every
	 * background result in this class passes through it to refreshHand.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshHand(msg);
		}
	};

	
}

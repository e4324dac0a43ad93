/*
 * Shows one news item in a WebView. It reads a NewsModel from the intent, picks a channel id by
 * the "type" extra, fetches an HTML path on a pool thread and loads the page. The user can also
 * bookmark the item or post it to Weibo. Background work reports back through handler, whose what
 * codes refreshHand turns into toasts, page loads and button changes. Bookmarking works only once
 * onPageFinished has set isPicCanResore, and sharing needs contUrl, which is set when the HTML
 * path arrives. A stored token in the "setting" preferences decides whether sharing asks for
 * authorization first.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlException;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.filetmp;
import com.mobclick.android.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.jalvarex.R;

/**新闻html显示*/
public class NewsItemWebActivity extends Activity implements View.OnClickListener, RequestListener {
	
	/**
	 * Set after the first "already bookmarked" message so that message is sent only once; it is
	 * written from a pool thread.
	 */
	boolean isFirstShow;
	/**
	 * Set after the first "already shared" message so message 41 is sent only once.
	 */
	boolean isFirstShared;
	/**
	 * Becomes true only in onPageFinished; until then restoreThisNews and onComplete refuse to
	 * store the item.
	 */
	private boolean isPicCanResore;
	private ProgressBar loadingBar;
	private NewsModel model;
	private String channelId;
	private WebView webView;
	private ImageView restoredImg,shareBtn,backImg;
	private SurfaceDatabaseObserver observer;
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	private Weibo mWeibo;
	private Oauth2AccessToken access_token;
	private RelativeLayout bannerLay;
	
	/**
	 * Copied from the stored SurfaceVar in setNewsSkinType.
	 */
	int fontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_htm_item);
		initWidgets();
	}

	private void initWidgets() {
		showLoadingBar(View.VISIBLE);
		isPicCanResore =false;
		findViewById(R.id.title0Id).setVisibility(View.GONE);
		shareBtn = (ImageView) findViewById(R.id.weiboNewsImgId);
		shareBtn.setOnClickListener(this);//活动登陆分享新闻
		initSignTitle();
		//得到新闻条目
		model = getIntent().getParcelableExtra("NewsModel");
		if(model==null){
			CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
		}else{
			// The "type" extra picks the id used to fetch the page: 4 (also the default when the
			// extra is absent) uses model.channelId, 7 uses model.list_3, and any other value
			// leaves channelId null. The bookmark and share lookups below always use
			// model.channelId.
			int type = getIntent().getIntExtra("type", 4);
			switch (type) {
			case 4:
				channelId = model.channelId;
				break;
			case 7:
				channelId = model.list_3;
				break;
			default:
				break;
			}

			// Must run after channelId is set, since it may start the fetch that reads it.
			setNewsSkinType();
			//获取微博对象、配置
			pre = getSharedPreferences("setting", MODE_PRIVATE);//sharePreferences
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY","http://www.news.example");
			DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
			// Icons start in their done state when the database already holds this item; the share
			// icon also needs a stored token.
			if(dbListener.findThisNewsIsRestore(model.channelId))//是否收藏
				restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);
			//是否登陆、分享
			if(pre.getString("token", null)!=null&&dbListener.findThisNewsIsShared(model.channelId))
				shareBtn.setBackgroundResource(R.drawable.weibo_1);
		}
	}

	private void initSignTitle() {
		backImg = (ImageView) findViewById(R.id.backImgNesId);
		backImg.setOnClickListener(this);
		bannerLay = (RelativeLayout) findViewById(R.id.topId);
		restoredImg = (ImageView) findViewById(R.id.restoredNewsImgId);
		restoredImg.setOnClickListener(this);
	}

	private void showLoadingBar(int visibility) {
		if(loadingBar==null)
			loadingBar = (ProgressBar) findViewById(R.id.loadingProgrressbarId);
		loadingBar.setVisibility(visibility);
	}
	//加载WebView数据
	public void setNewsSkinType() {
		webView = (WebView) findViewById(R.id.newsWebId);
		webView.setWebViewClient(client);
		// Initial zoom steps with screen width: up to 480 px gives 45, 481 to 540 gives 50, and
		// anything wider gives 53, so a 720 px screen gets 53.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if(screenWidth<=480){
			webView.setInitialScale(45);
		}else if(screenWidth>480&&screenWidth<=540){
			webView.setInitialScale(50);
		}else{
			webView.setInitialScale(53);
		}
		WebSettings websetting = webView.getSettings();
		websetting.setJavaScriptEnabled(true); // 支持JavaScript
		websetting.setLoadWithOverviewMode(true);// 自适应屏幕
		websetting.setLightTouchEnabled(true);// 支持触屏
		websetting.setUseWideViewPort(true);// 使用wideviewport
		websetting.setSupportZoom(true);// 支持缩放
		
		DBListener db = DBFactory.getDbListener(this);//配置
		SurfaceVar var = db.findSurfaceVar();
		int state = var.surfaceVar;
		fontSize = var.fontSize;
		// With no network nothing is fetched and no handler message will come, so the bar is
		// hidden here instead of by refreshHand.
		final boolean isNetFlag = HttpUtil.CheckNetworkState(getApplicationContext());
		if(isNetFlag){//网络判断并请求数据
			ThreadPoolManager manager = ThreadPoolManager.getInstance();
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					requestNewsTabHtml(channelId);
				}
			});
		}else{
			showLoadingBar(View.GONE);//不能连接网络
			CommonUtil.showToast(getApplicationContext(), R.string.noCurrentNet);
		}
		// Theme 0 is yellow and 1 is red; any other value keeps the layout's defaults.
		switch (state) {
		case 0:
			setControlsYell();
			break;
		case 1:
			setControlsRed();
			break;
		}
	}
	private void setControlsRed() {//阅读模式设置
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		bannerLay.setBackgroundResource(R.drawable.title_bar_no1);
	}
	private void setControlsYell() {
		bannerLay.setBackgroundResource(R.drawable.title_barno);
	    backImg.setImageResource(R.drawable.tab_back_yel_selector);
	}
	//网络请求Html
	protected void requestNewsTabHtml(String channelId) {
		// Runs on a pool thread, so results reach the main thread only as handler messages: 19
		// carrying the parsed path, or 14, 15 and 16 for URL, I/O and other failures.
		try {
			String newItemUrl = UrlUtil.getNewItemHtmlUrl(channelId);
			String result = HttpUtil.sendGetMethodsRequest(newItemUrl);
			JsonParserUtil.parseNewTabItem(result,new ParseCallBack<String>(){
				@Override
				public void parseJson(String htmlPath) {
					Message msg = Message.obtain();
					msg.obj = htmlPath;
					msg.what = 19;
					handler.sendMessage(msg);
				}
			});
		}catch (UrlException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(14);
		} catch (IOException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(15);
		} catch(Exception e){
			e.printStackTrace();
			this.handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage and posted runnables run
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refreshHand(msg);
		}
	};
	/**
	 * Full page URL, null until message 19 is handled; startShareContent refuses to share while it
	 * is null.
	 */
	String contUrl = null;
	
	/**
	 * Keeps every link inside this WebView by loading it here and returning true, and drives the
	 * progress bar from page start and finish.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showLoadingBar(View.GONE);
			isPicCanResore = true;//Html加载成功以后才可收藏
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadingBar(View.VISIBLE);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgNesId:
			// History is cleared right after goBack, so each press steps back at most once and the
			// next press usually finishes the activity. Without a news model there is no page.
			if(webView != null && webView.canGoBack()){//webView可以回退
				webView.goBack();
				webView.clearHistory();
			}else
				finish();
			break;
		case R.id.restoredNewsImgId://收藏新闻
			restoreThisNews();
			break;
		case R.id.weiboNewsImgId://分享新闻
			try {
				showLoadingBar(View.VISIBLE);
				// A stored token means posting at once; otherwise authorization runs first and
				// AuthDialogListener posts on success.
				if(isLoadedAuth()){//是否登陆过
					final DBListener dbListener = DBFactory.getDbListener(getApplicationContext());//数据库帮助类
					if(dbListener.findThisNewsIsShared(model.channelId)){//判断是否已经分享
						// Only the first press reports the duplicate, and message 41 also makes
						// the button unclickable.
						if(!isFirstShared){
							isFirstShared = true;
							handler.sendEmptyMessage(41);//已经分享了这条新闻！
						}
					}else
						startShareContent();
				}else 
					logingAndPub2Share();//没有登陆，登陆后在分享
			} catch (Exception e) {
				CommonUtil.showToast(getApplicationContext(), "操作失败,请重试");
				e.printStackTrace();
				showLoadingBar(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Also refreshes pre, which AuthDialogListener later uses to store the token.
	 */
	private boolean isLoadedAuth() {
		pre = getSharedPreferences("setting", MODE_PRIVATE);
		String token = pre.getString("token", null);
		return token==null?false:true;
	}
	private void logingAndPub2Share() {
		showLoadingBar(View.GONE);
		mWeibo.authorize(this, new AuthDialogListener());//获取权限
	}
	//可以把数据库操作放到主线程外面,最后再来到主线程
	private void restoreThisNews() {
		ThreadPoolManager manager = ThreadPoolManager.getInstance();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
				if(dbListener.findThisNewsIsRestore(model.channelId)){
					if(!isFirstShow){
						isFirstShow = true;
						handler.sendEmptyMessage(9);//已经收藏了这条新闻！
					}
				}else{
					if(isPicCanResore){
						if(dbListener.insertThisNews(model)>0){
							String picUrl;
							// The picture URL is the channel id when it contains "jpg", else
							// list_3. The file name is the text after the last '/':
							// ".../img/a.jpg" gives "a.jpg", and a URL with no '/' is used whole
							// because lastIndexOf returns -1.
							if(model.channelId.indexOf("jpg")!=-1){
								picUrl = model.channelId;
							}else
								picUrl = model.list_3;
							if(!TextUtils.isEmpty(picUrl)){
								String picName = picUrl.substring(picUrl.lastIndexOf("/")+1);
								filetmp file = new filetmp();
								if(!file.fileisexists(picName)){
									file.FileCreate(picName, picUrl);//生成图片文件
								}
							}
							handler.post(new Runnable() {
								public void run() {
									CommonUtil.showToast(getApplicationContext(), "收藏成功!");
									restoredImg.setBackgroundResource(R.drawable.tab_atme_normal_1);
								}
							});
						}
					}else
						handler.post(new Runnable() {
							public void run() {
								CommonUtil.showToast(getApplicationContext(), "新闻未获取成功,请重试");
							}
						});
					// Message 30 has no case in refreshHand; it only hides the bar, which
					// refreshHand does for every message.
					handler.sendEmptyMessage(30);//隐藏加载进度
				}
			}
		});
	}
	/**
	 * Runs on the main thread for every handler message and hides the progress bar before acting
	 * on the code.
	 */
	protected void refreshHand(Message msg) {
		showLoadingBar(View.GONE);
		switch (msg.what) {
		case 14:
			CommonUtil.showToast(this, R.string.urlError);break;
		case 15:
			CommonUtil.showToast(this, R.string.ioException);break;
		case 16:
			CommonUtil.showToast(this, R.string.Exception);break;
		case 17:
			CommonUtil.showToast(this, R.string.jsonError);break;
		case 19://网路请求成功,webView展示数据
			String url = (String) msg.obj;
			try {
				// The parsed path is relative; it is appended to the server path, and the full URL
				// is kept in contUrl for sharing.
				contUrl = UrlUtil.getServerPath()+ url;
			} catch (UrlException e) {
				e.printStackTrace();
				CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
				return;
			}
			webView.loadUrl(contUrl);
			webView.reload();
			break;
		case 41:
			CommonUtil.showToast(getApplicationContext(), "您已经分享了这条新闻!");
			shareBtn.setClickable(false);
			break;
		case 9:
			CommonUtil.showToast(getApplicationContext(), "您已经收藏了这条新闻!");
			restoredImg.setClickable(false);
			break;
		case 31://分享记录已保存
			shareBtn.setBackgroundResource(R.drawable.weibo_1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the token from the stored preferences, using "" and "0" when values are missing, and
	 * posts the title, then ": ", then the page URL. Results come back to this activity's
	 * onComplete, onError or onIOException.
	 */
	public void startShareContent() {
		pre = getSharedPreferences("setting", MODE_PRIVATE);
		access_token = new Oauth2AccessToken(pre.getString("token", ""),pre.getString("expires_in", "0"));
		StatusesAPI status = new StatusesAPI(access_token);
		if(contUrl==null){
			showLoadingBar(View.GONE);
			CommonUtil.showToast(getApplicationContext(), R.string.webDataError);
		}else{
			String content = model.title;
			status.update(content+": "+contUrl, "0", "0", this);
		}
	}
	@Override
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			public void run() {
				showLoadingBar(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "分享成功!");
			}
		});
		DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
		if(!dbListener.findThisNewsIsShared(model.channelId)){//判断是否已经分享
			if(isPicCanResore){
				if(dbListener.insertThisNews2Share(model)>0){
					handler.sendEmptyMessage(31);
				}
			}else
				handler.post(new Runnable() {
					public void run() {
						showLoadingBar(View.GONE);
						CommonUtil.showToast(getApplicationContext(), "新闻未获取成功,请重试");
					}
				});
			handler.sendEmptyMessage(30);//隐藏加载进度
		}
	}
	@Override
	public void onError(WeiboException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				showLoadingBar(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "分享失败!");
			}
		});
	}
	@Override
	public void onIOException(IOException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				showLoadingBar(View.GONE);
				CommonUtil.showToast(getApplicationContext(), "分享失败!");
			}
		});
	}
	/**
	 * Handles the authorization dialog. On success it stores the token and expiry in the "setting"
	 * preferences and shares at once; pre was set by isLoadedAuth just before the dialog opened.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			editor = pre.edit();
			editor.putString("token", token);
			editor.putString("expires_in", expires_in);
			// commit writes synchronously, so startShareContent reads the new token right after.
			editor.commit();
			startShareContent();
		}
		@Override
		public void onWeiboException(WeiboException e) {
			CommonUtil.showToast(getApplicationContext(),"操作失败,请重试");
		}
		@Override
		public void onError(WeiboDialogError e) {
			CommonUtil.showToast(getApplicationContext(),"操作失败,请重试");
		}
		@Override
		public void onCancel() {
			CommonUtil.showToast(getApplicationContext(),"授权取消");
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here: the page goes back one step if it can (returning
		// false), and otherwise the activity finishes. Other keys go to the system.
		if(keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if(webView != null && webView.canGoBack()){
			webView.goBack();
			webView.clearHistory();
			return false;
		}else
			finish();
        return super.onKeyDown(keyCode, event);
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

}

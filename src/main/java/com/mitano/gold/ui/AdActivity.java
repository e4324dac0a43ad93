/*
 * Shows an advertisement splash screen, then opens MainActivity. onCreate queues a thread-pool
 * task that fetches the ad image URL over HTTP. When the image loads, the spinner is hidden, the
 * bitmap is shown and a countdown starts. A failed or cancelled load, or an exception in the
 * request, goes straight to MainActivity. The countdown is a Handler loop: SendMesgRunnable sends
 * message 1, and the handler counts seconds down and reposts the runnable each second until it
 * reaches 0.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.gold.config.GlobleData;
import com.mitano.gold.interf.ParseCallBack;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.ImageEditor;
import com.mitano.gold.utils.JsonParserUtil;
import com.mitano.gold.utils.ThreadPoolManager;
import com.mitano.gold.utils.UrlUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.jalvarex.R;

public class AdActivity extends Activity {
	Handler handler;
	SendMesgRunnable runnable;
	/**
	 * Countdown value, read and changed only by handleMessage on the main thread.
	 */
	int seconds = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GlobleData.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		runnable = new SendMesgRunnable();
		final TextView secondsText = (TextView)findViewById(R.id.animTextId);
		secondsText.setText(seconds+" 秒");
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					// Trace from 3: the ticks show 2, then 1, then reach 0 without redrawing, and
					// the fourth tick calls goMain, so the ad stays up about four seconds after it
					// loads.
					if(seconds == 0){
						handler.removeCallbacks(runnable);
						goMain();
					}else{
						seconds--;
						if(seconds >0)
							secondsText.setText(seconds+" 秒");
						handler.postDelayed(runnable, 1000);
					}
				}
			}
		};
        //获取线程池
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        //将任务添加到线程池
        manager.addTask(new Runnable() {
			@Override
			public void run() {
				requestAdImage();
			}
		});
		
	}
	
	/**
	 * Runs on a pool thread; the image load is handed to the UI thread through runOnUiThread,
	 * because its callbacks change views.
	 */
	protected void requestAdImage() {
		try {
			String adUrl = UrlUtil.getAdUrl();
			String adResult = HttpUtil.sendGetMethodsRequest(adUrl);
			JsonParserUtil.parseAd(adResult, new ParseCallBack<String>() {
				@Override
				public void parseJson(final String imgUrl) {
					Log.i("byz", imgUrl);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ImageEditor.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									goMain();
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The countdown starts only once the image is on screen.
									start();
									findViewById(R.id.progress).setVisibility(View.GONE);
									((ImageView)findViewById(R.id.imageView)).setImageBitmap(loadedImage);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									goMain();
								}
							});
						}
					});
				}
			});
		} catch (Exception e) {
			// Any error while fetching or parsing the ad skips the countdown and opens
			// MainActivity at once.
			e.printStackTrace();
			handler.sendEmptyMessage(16);
			goMain();
		}

	}

	private void start() {
		handler.postDelayed(runnable, 1000);
	}
	
	
	private void goMain(){
		// After Back has closed this screen, a late image load or failure opens nothing.
		if(isFinishing())
			return;
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
	   finish();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Removing the runnable stops the countdown before the default back handling finishes the
		// screen, so no later tick calls goMain.
		if(keyCode == KeyEvent.KEYCODE_BACK && handler !=null && runnable != null)
			handler.removeCallbacks(runnable);
		return super.onKeyDown(keyCode, event);
	}
	
	class SendMesgRunnable implements Runnable{
		@Override
		public void run() {
			// Each tick only sends message 1; the handler both advances the count and reposts this
			// runnable.
			AdActivity.this.handler.sendEmptyMessage(1);
		}
	}

}

/*
 * Shows the About screen, with a back button and a title bar coloured by the current skin. The
 * screen closes itself on a back click or on a rightward drag over the about image. onCreate binds
 * the views first, then applies the stored skin, then registers a SurfaceDatabaseObserver on the
 * skin table URI. onDestroy removes that observer, and pause and resume are reported to
 * MobclickAgent.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.provider.SurfaceProvider;
import com.mobclick.android.MobclickAgent;

import net.jalvarex.R;

public class AboutActivity extends Activity implements View.OnClickListener,View.OnTouchListener{
	private ImageView backImg;
	private RelativeLayout banner;
	private SurfaceDatabaseObserver observer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// initWidgets must run before setNewsSkinType, which sets drawables on backImg and banner
		// and needs both to be non-null.
		initWidgets();
		setNewsSkinType();
		setResolverListener();
	}
	//初始化View
	private void initWidgets(){
		banner = (RelativeLayout)findViewById(R.id.bannerRestoreId);
		backImg = (ImageView)findViewById(R.id.backImgRestoreId);
		backImg.setOnClickListener(this);
        ((TextView)findViewById(R.id.titleRestored)).setText(R.string.about);
		findViewById(R.id.aboutImgId).setOnTouchListener(this);
	}
	//改变皮肤
		public void setNewsSkinType(){
			// Reads the stored skin value: 0 selects the orange drawables and 1 the red ones,
			// while any other value leaves the views unchanged.
			DBListener listener = DBFactory.getDbListener(this);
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
		//橙色
		private void setControlsYell(){
			backImg.setImageResource(R.drawable.tab_back_yel_selector);
	    	banner.setBackgroundResource(R.drawable.title_bar);
		}
		//红色
		private void setControlsRed(){
			backImg.setImageResource(R.drawable.tab_back_red_selector);
			banner.setBackgroundResource(R.drawable.title_bar_1);
		}
		//添加改变皮肤监听器
		private void setResolverListener(){
			// Registers on the table URI with notifyForDescendants true, so changes posted on
			// surface_table/<id> also reach the observer; the Handler created here binds callbacks
			// to the main thread.
			observer=new SurfaceDatabaseObserver(11,this,new Handler());
		    ContentResolver resolver = getApplicationContext().getContentResolver();
		    Uri contents = Uri.parse("content://"+SurfaceProvider.mathingUri+"/surface_table");
			resolver.registerContentObserver(contents,true,observer);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
	        // Unregistering here stops the resolver from calling back into this finished activity.
	        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImgRestoreId:
			finish();
			break;
		}
	}
	/**
	 * Touch-down x and current x of a drag on the about image.
	 */
	float x,dx;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			x=0;dx=0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move to the right of the down point closes the screen: a touch-down at 100
			// followed by a move to 120 gives 100 - 120 = -20, so finish() runs.
			dx = event.getX();
			if(x-dx<0){
				finish();
			}
			break;
		}
		// Returning true consumes ACTION_DOWN, which the view needs in order to keep receiving the
		// MOVE and UP events.
		return true;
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

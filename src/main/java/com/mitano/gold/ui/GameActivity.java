/*
 * Game screen with a title bar and an info button that opens a popup menu with settings, new-user,
 * restore and about entries. The title bar background follows the stored surface value. Popup
 * state is shared through GlobleData.ISPOPVISABLE and GlobleData.POPUPWINDOW, so other screens can
 * close it. Touching the banner, choosing an entry or pressing back dismisses it. A content
 * observer on the surface table is registered in onCreate and removed in onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.GoldUtils;

import net.jalvarex.R;

/**
 *   游戏
 */
public class GameActivity extends Activity implements View.OnClickListener,View.OnTouchListener{

	private RelativeLayout bannerLay;  
	private int configration;
	private PopupWindow mPopupWindow;	
	private SurfaceDatabaseObserver observer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // initWidgets must run first, because setNewsSkinType sets the background on bannerLay,
        // which initWidgets looks up.
        initWidgets();                
        setNewsSkinType();
        setResolverListener();       
	}   
   	
    private void initWidgets(){  
    	bannerLay = (RelativeLayout)findViewById(R.id.topId);
    	bannerLay.setOnTouchListener(this);
    	findViewById(R.id.infoImgId).setOnClickListener(this);
    	TextView title = (TextView)findViewById(R.id.titleId);
    	title.setText(R.string.game);    	     	
    	findViewById(R.id.linkLayoutId).setOnClickListener(this);
    	findViewById(R.id.jigsawPuzzleLayoutId).setOnClickListener(this);    	
    }
    
    public void setNewsSkinType(){
   	    DBListener listener = DBFactory.getDbListener(this);
   	    SurfaceVar surface = listener.findSurfaceVar();
   	    configration = surface.surfaceVar; 
   	    // Value 0 picks title_bar and 1 picks title_bar_1; any other value leaves the layout's
   	    // default background.
   	    switch(this.configration){
   	       case 0:
   	    	    setControlsYell();
   	    	    break;
   	       case 1:
   	    	    setControlsRed();
   	    	    break;
   	    } 
     }
    
   private void setControlsYell(){   
    	
    	bannerLay.setBackgroundResource(R.drawable.title_bar);
    }
    
    private void setControlsRed(){
    	
    	bannerLay.setBackgroundResource(R.drawable.title_bar_1);                           
    }
    
	@Override
	public void onClick(View v) { 
		// setImgId, newUserImgId, resoteImgId and aboutImgId live in the popup layout and get this
		// listener in setInfoAnimaEvents; the rest are wired in initWidgets.
		switch(v.getId()){	
			case R.id.setImgId://设置界面
				GoldUtils.startActivity(this, SetActivity.class);	
				dismissPopup();
				break;
			case R.id.newUserImgId:
				GoldUtils.startActivity(this, NewUserActivity.class);	
				dismissPopup();
				break;	
			case R.id.resoteImgId:
				GoldUtils.startActivity(this, RestoreActivity.class);	
				dismissPopup();
				break;	
			case R.id.infoImgId:
				// The first tap flips the flag from false to true and builds a new popup. The next
				// tap dismisses it and flips the flag back. If the flag is true but this activity
				// has no popup yet, the tap does nothing.
				if(!GlobleData.ISPOPVISABLE){	
					GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
					setInfoAnimaEvents();	
				}else{
					if(mPopupWindow != null){
					  mPopupWindow.dismiss();
					  GlobleData.ISPOPVISABLE = !GlobleData.ISPOPVISABLE;
				    }
				}				
				break;	
			case R.id.linkLayoutId:
				dismissPopup();
				break;	
			case R.id.jigsawPuzzleLayoutId:	//拼图
				dismissPopup();
				break;	
			case R.id.aboutImgId:
				GoldUtils.startActivity(this, AboutActivity.class);
				dismissPopup();
		}
	}
	
    
    private void setInfoAnimaEvents(){    	
   	    View view = View.inflate(getApplicationContext(), R.layout.pop_info,null);
   	    RelativeLayout relative = (RelativeLayout)findViewById(R.id.gameRelativeId);   	   
   	    // Not focusable, so key presses such as back go to this activity's onKeyDown, which
   	    // dismisses the popup.
   	    mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		mPopupWindow.setAnimationStyle(R.style.popu);		
		mPopupWindow.showAtLocation(relative, Gravity.TOP, 310, 95);			
		// Published globally so MainActivity and onKeyDown can dismiss it even when they do not
		// hold mPopupWindow.
		GlobleData.POPUPWINDOW = mPopupWindow;
		view.findViewById(R.id.setImgId).setOnClickListener(this);
		view.findViewById(R.id.resoteImgId).setOnClickListener(this);	
		view.findViewById(R.id.newUserImgId).setOnClickListener(this);
		view.findViewById(R.id.aboutImgId).setOnClickListener(this);
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
	    dismissPopup();
	    // Returns false so the banner's own touch handling still runs after the popup closes.
	    return false;
   }
   
   private void dismissPopup(){
   	  // The flag is cleared only when this activity has built a popup; otherwise ISPOPVISABLE
   	  // keeps its value.
   	  if(mPopupWindow != null){
 		  mPopupWindow.dismiss();
 		  GlobleData.ISPOPVISABLE = false;
 	  }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
     	if(keyCode == KeyEvent.KEYCODE_BACK){	    		
    		// Closes whichever popup was published last, possibly one from another screen, then
    		// lets the default back handling run.
    		if(GlobleData.POPUPWINDOW != null){	    			
    			GlobleData.POPUPWINDOW.dismiss();
    		}	    		
  		    GlobleData.ISPOPVISABLE = false;
   	}  		
   	return super.onKeyDown(keyCode, event);
   } 
    
   private void setResolverListener(){
   		// The first argument is 6 here and 3 in MainActivity; the observer is told which screen it
   		// serves.
   		observer = new SurfaceDatabaseObserver(6,this,new Handler());
	    ContentResolver resolver = getApplicationContext().getContentResolver(); 
	    Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
	    resolver.registerContentObserver(uri, true, observer); 			
	}
  
    @Override
    protected void onDestroy() { 
    	super.onDestroy();   	
   	    // Must match the registration in setResolverListener, or the observer outlives the
   	    // activity.
   	    getApplicationContext().getContentResolver().unregisterContentObserver(observer);
    }  
}

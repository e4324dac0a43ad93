/*
 * Watches the skin table's content URI and tells the screen that registered it to re-read its
 * skin. Each screen creates one with a numeric type code and itself. onChange picks the screen
 * class from that code and calls that screen's skin-refresh method. The Handler given to the
 * constructor decides which thread onChange runs on, so a Handler made on the UI thread lets the
 * refresh touch views directly.
 */
package com.mitano.gold.provider;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import com.mitano.gold.ui.AgencyActivity;
import com.mitano.gold.ui.AgencyMapActivity;
import com.mitano.gold.ui.MainActivity;
import com.mitano.gold.ui.NearAgencyActivity;
import com.mitano.gold.ui.NearAllAgencyActivity;
import com.mitano.gold.ui.NewsActivity;
import com.mitano.gold.ui.PicNewestImgItemActivity;
import com.mitano.gold.ui.PicRestoreItemActivity;
import com.mitano.gold.ui.PicYearItemActivity;
import com.mitano.gold.ui.PicYearOrSeriesShowImgsActivity;
import com.mitano.gold.ui.PictureActivity;
import com.mitano.gold.ui.PriceActivity;
import com.mitano.gold.ui.QuotesActivity;
import com.mitano.gold.ui.RestoreActivity;
import com.mitano.gold.ui.SetActivity;

/**
 * 监听皮肤表的变化，并通知对应界面刷新皮肤
 *
 */
public class SurfaceDatabaseObserver extends ContentObserver {
	/**
	 * Screen code chosen by the registering activity; it must equal the case in onChange that
	 * names that activity's class, so the cast there targets the right type.
	 */
	int type ;
	Activity activity;
	
	/**
	 * Passing the handler to super makes the resolver deliver onChange through that handler rather
	 * than on a binder thread.
	 */
	public SurfaceDatabaseObserver(int type, Activity activity,Handler handler) {
		super(handler);
		this.type = type;
		this.activity = activity;
	}
	/**********
	 * 回调方法
	 **********/
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// A code with no case here does nothing when the table changes.
		switch (type)
		{
		// MainActivity is refreshed through setMainSkinType; every other case below calls
		// setNewsSkinType on its screen class.
		case 3:
			if(activity instanceof MainActivity){
				((MainActivity)activity).setMainSkinType();
			}
			break;
		case 4:
			if(activity instanceof Activity){
				((NewsActivity)activity).setNewsSkinType();
			}
			break;
		case 5:
			if(activity instanceof Activity){
				((AgencyActivity)activity).setNewsSkinType();
			}
			break;
		case 6:
			if(activity instanceof Activity){
				((PriceActivity)activity).setNewsSkinType();
			}
			break;
		case 7:
			if(activity instanceof Activity){
				((PictureActivity)activity).setNewsSkinType();
			}
			break;
		case 8:
			if(activity instanceof Activity){
				((QuotesActivity)activity).setNewsSkinType();
			}
			break;
		case 9:
			if(activity instanceof Activity){
				((RestoreActivity)activity).setNewsSkinType();
			}
			break;
		case 23:
			if(activity instanceof Activity){
				((PicYearItemActivity)activity).setNewsSkinType();
			}
			break;
		case 29:
			if(activity instanceof Activity){
				((PicNewestImgItemActivity)activity).setNewsSkinType();
			}
			break;
		case 33:
			if(activity instanceof Activity){
				((PicYearOrSeriesShowImgsActivity)activity).setNewsSkinType();
			}
			break;
		case 34:
			if(activity instanceof Activity){
				((NearAgencyActivity)activity).setNewsSkinType();
			}
			break;
		case 35:
			if(activity instanceof Activity){
				((NearAllAgencyActivity)activity).setNewsSkinType();
			}
			break;
		case 36:
			if(activity instanceof Activity){
				((AgencyMapActivity)activity).setNewsSkinType();
			}
			break;
		case 37:
			if(activity instanceof Activity){
				((PicRestoreItemActivity)activity).setNewsSkinType();
			}
			break;
		case 40:
			if(activity instanceof Activity){
				((SetActivity)activity).setNewsSkinType();
			}
			break;
		}
       
	}

}

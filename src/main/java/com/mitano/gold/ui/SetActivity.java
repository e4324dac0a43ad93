/*
 * Settings screen for the color theme, font size, automatic-state toggle and account logout.
 * setNewsSkinType reads the current SurfaceVar and shows a marker beside the active theme and font
 * size and sets the toggle. Clicks write new values through DBListener. Logout goes through a
 * confirmation dialog, which removes the stored token, empties the share table and drops all
 * WebView cookies. A content observer on the surface table lives from onCreate to onDestroy.
 */
package com.mitano.gold.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.SurfaceVar;
import com.mitano.gold.provider.SurfaceDatabaseObserver;
import com.mitano.gold.utils.CommonUtil;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.widgets.MyToggle;
import com.mobclick.android.MobclickAgent;

import net.jalvarex.R;

public class SetActivity extends Activity implements View.OnClickListener {
	private ImageView backImg;// 返回button

	private RelativeLayout banner;

	private MyToggle noticyToggle;// 推送消息的按钮
	private TextView yelBtn;// 设置黄色主题
	private TextView redBtn;// 设置themeof red
	private TextView fontBigBtn;// 字号
	private TextView fontMidBtn;// 字号
	private TextView fontSmallBtn;// 字号
	private TextView autoRefreshBtn;// 自动刷新
	private SurfaceDatabaseObserver observer;
	/**
	 * Selection markers: setNewsSkinType shows one of the two theme images and one of the three
	 * font images.
	 */
	private ImageView yelTextImg;
	private ImageView redTextImg;
	private ImageView spareImg;
	private ImageView bigFontImg;
	private ImageView midFontImg;
	private ImageView smallFontImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		initWidgets();
		// Must follow initWidgets, since it sets views and the toggle found there.
		setNewsSkinType();
		setResolverListener();
	}

	private TextView accountText;
	private ImageView accountImg;

	private void initWidgets() {
		backImg = (ImageView) findViewById(R.id.backImgRestoreId);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		banner = (RelativeLayout) findViewById(R.id.topId);

		findViewById(R.id.title0Id).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleRestored)).setText("设置");

		noticyToggle = (MyToggle) findViewById(R.id.toggleId);

		yelBtn = (TextView) findViewById(R.id.setYelBtnId);
		yelBtn.setOnClickListener(this);
		redBtn = (TextView) findViewById(R.id.setRedBtnId);
		redBtn.setOnClickListener(this);
		// 设置字号大小
		fontBigBtn = (TextView) findViewById(R.id.fontBigId);
		fontBigBtn.setOnClickListener(this);
		fontMidBtn = (TextView) findViewById(R.id.fontMidId);
		fontMidBtn.setOnClickListener(this);
		fontSmallBtn = (TextView) findViewById(R.id.fontSmallId);
		fontSmallBtn.setOnClickListener(this);

		autoRefreshBtn = (TextView) findViewById(R.id.autoRefreshId);
		autoRefreshBtn.setOnClickListener(this);

		yelTextImg = (ImageView) findViewById(R.id.yelTextImgId);
		redTextImg = (ImageView) findViewById(R.id.redTextImgId);
		bigFontImg = (ImageView) findViewById(R.id.bigImgId);
		midFontImg = (ImageView) findViewById(R.id.midImgId);
		smallFontImg = (ImageView) findViewById(R.id.smallImgId);

		accountText = (TextView) findViewById(R.id.accountTextId);
		accountText.setOnClickListener(this);
		accountImg = (ImageView) findViewById(R.id.accountImgId);
		accountImg.setOnClickListener(this);

		// The account label and image reflect only whether a token is stored.
		if (!isLoadedAuth()) {
			accountText.setText("未登录");
			accountImg.setVisibility(View.INVISIBLE);
		} else {
			accountText.setText("已登录");
			accountImg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * True whenever a "token" value is stored, whatever its content; logout in CompClicke removes
	 * it.
	 */
	private boolean isLoadedAuth() {
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		String authkey = sp.getString("token", null);
		if (authkey != null) {
			return true;
		}
		return false;
	}

	public void setNewsSkinType() {
		DBListener dbListener = DBFactory.getDbListener(this);
		SurfaceVar var = dbListener.findSurfaceVar();
		// Local here; this screen does not keep the theme for later use.
		int configration = var.surfaceVar;
		String auto = var.isAuto;

		setNoticeBtn(auto);

		// Theme 0 marks yellow and theme 1 marks red; any other value leaves both markers as the
		// layout sets them.
		switch (configration) {
		case 0:
			setControlsYell();
			yelTextImg.setVisibility(View.VISIBLE);
			redTextImg.setVisibility(View.INVISIBLE);
			break;
		case 1:
			setControlsRed();
			yelTextImg.setVisibility(View.INVISIBLE);
			redTextImg.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// 14 marks small, 15 or 19 marks medium and 20 marks large, which matches the values
		// onClick writes; for example, 19 from a wide screen still marks medium.
		switch (var.fontSize) {
		case 14:
			bigFontImg.setVisibility(View.INVISIBLE);
			midFontImg.setVisibility(View.INVISIBLE);
			smallFontImg.setVisibility(View.VISIBLE);
			break;
		case 15:
		case 19:
			bigFontImg.setVisibility(View.INVISIBLE);
			midFontImg.setVisibility(View.VISIBLE);
			smallFontImg.setVisibility(View.INVISIBLE);
			break;
		case 20:
			bigFontImg.setVisibility(View.VISIBLE);
			midFontImg.setVisibility(View.INVISIBLE);
			smallFontImg.setVisibility(View.INVISIBLE);
			break;
		default:
			// Shows the medium marker without hiding the other two.
			midFontImg.setVisibility(View.VISIBLE);
			break;
		}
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

	private void setControlsYell() {
		backImg.setImageResource(R.drawable.tab_back_yel_selector);
		banner.setBackgroundResource(R.drawable.title_barno);
	}

	private void setControlsRed() {
		backImg.setImageResource(R.drawable.tab_back_red_selector);
		banner.setBackgroundResource(R.drawable.title_bar_no1);
	}

	private void setResolverListener() {
		// Listens for changes at the surface table URI and below it until onDestroy unregisters
		// it.
		observer = new SurfaceDatabaseObserver(40, this, new Handler());
		ContentResolver resolver = getApplicationContext().getContentResolver();
		Uri uri = Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		resolver.registerContentObserver(uri, true, observer);
	}

	// 设置那个提示消息
	String auto;

	private void setNoticeBtn(String autoState) {
		// Each toggle change writes "Y" or "N" as both arguments of updateAutoState.
		noticyToggle.SetOnChangedListener(new MyToggle.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				DBListener dbListener = DBFactory.getDbListener(getApplicationContext());
				if (checkState) {
					auto = "Y";
				} else {
					auto = "N";
				}
				dbListener.updateAutoState(auto, auto);
			}
		});
		// A null state leaves the toggle as it is; "Y" turns it on, and any other value turns it
		// off and sets its position to 0.
		if (autoState != null) {
			if (autoState.equals("Y")) {
				noticyToggle.setNowChoose(true);
			} else {
				noticyToggle.setNowChoose(false);
				noticyToggle.setNowX(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		DBListener dbListener = DBFactory.getDbListener(this);
		// A new object in which only surfaceVar is set, and only by the two theme clicks.
		SurfaceVar var = new SurfaceVar();
		switch (v.getId()) {
		case R.id.backImgRestoreId:
			finish();
			break;
		case R.id.setYelBtnId:
			var.surfaceVar = 0;
			dbListener.updateSurfaceVar(var);
			break;
		case R.id.setRedBtnId:
			var.surfaceVar = 1;
			dbListener.updateSurfaceVar(var);
			break;
		case R.id.fontBigId:
			dbListener.updateFontState(20);
			break;
		case R.id.fontMidId:
			dbListener.updateFontState(15);
			// The final stored size depends on screen width in pixels: at 720 the value 15 is
			// written and then replaced by 19; at 480 the value 15 is written twice.
			Display display = getWindowManager().getDefaultDisplay();
			if(display.getWidth()>=540){
				dbListener.updateFontState(19);
			} else {
				dbListener.updateFontState(15);
			}
			break;
		case R.id.fontSmallId:
			dbListener.updateFontState(14);
			break;
		case R.id.accountTextId:
			// Does nothing while logged out. Offline, the no-network toast shows at most once per
			// activity instance, because isNoNetToastShown is never reset here.
			if (isLoadedAuth()) {
				boolean isNetFlag = HttpUtil.CheckNetworkState(this);
				if (isNetFlag) {
					showLogoutDialog();
				} else {
					if (!isNoNetToastShown) {
						isNoNetToastShown = true;
						CommonUtil.showToast(this, R.string.noNet);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	boolean isNoNetToastShown;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().getContentResolver().unregisterContentObserver(observer);
	}

	protected void showLogoutDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.def_2_alertdialog, null);
		// show() creates and displays an empty dialog; its content is then replaced by the custom
		// layout at a fixed width taken from R.dimen.alertdialogwidth.
		final Dialog dialog = new AlertDialog.Builder(this).show();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.alertdialogwidth),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialogView, params);
		dialog.show();

		Button okBtn = (Button) dialogView.findViewById(R.id.okBtnId);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtnId);

		// Both buttons share one listener class, which chooses an action by view id.
		okBtn.setOnClickListener(new CompClicke(dialog, dialogView));
		cancelBtn.setOnClickListener(new CompClicke(dialog, dialogView));

		TextView tv = (TextView) dialogView.findViewById(R.id.notifMsgTextId);
		String msg = getResources().getString(R.string.logoutAccount);
		tv.setText(msg);
		okBtn.setText(R.string.ok);
		cancelBtn.setText(R.string.no);

	}

	/**
	 * Handles the logout dialog's buttons: both close the dialog, and only OK logs out.
	 */
	class CompClicke implements View.OnClickListener {

		Dialog dialog;
		View conView;

		public CompClicke(Dialog dialog, View dialogView) {
			this.dialog = dialog;
			conView = dialogView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.okBtnId:
				// The dialog is closed and the label updated first; then the stored login state is
				// cleared.
				dialog.cancel();
				accountImg.setVisibility(View.INVISIBLE);
				accountText.setText("已经退出账号");
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				sp.getString("token", null);
				SharedPreferences.Editor editor = sp.edit();
				// Putting null into SharedPreferences removes the key, so isLoadedAuth returns
				// false afterwards; commit writes synchronously.
				editor.putString("token", null);
				editor.commit();
				DBListener dbListener = DBFactory.getDbListener(SetActivity.this);
				// Also empties the share table and removes every WebView cookie.
				dbListener.deleteShareTableAllData();
				CookieManager.getInstance().removeAllCookie();
				break;
			case R.id.cancelBtnId:
				dialog.cancel();
				break;

			default:
				break;
			}

		}

	}
}

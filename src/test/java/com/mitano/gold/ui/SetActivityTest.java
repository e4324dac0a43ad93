/*
 * Tests the settings screen opened from a tab's menu: skin colour, news title font size, the
 * auto-refresh toggle and the Weibo logout. Each effect is checked where it lands. That means
 * backgrounds on the other open screens, text size of news rows, writes counted by a content
 * observer on the surface table, and the token, shared-news rows and cookie that logout clears.
 */
package com.mitano.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.InfoMenu;
import com.mitano.gold.support.Views;

import net.jalvarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Test
	public void redSkinRestylesEveryOpenScreen() {
		MainActivity main = AppRun.launch();
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		SetActivity set = InfoMenu.open(news, R.id.setImgId);
		assertEquals(View.VISIBLE, set.findViewById(R.id.yelTextImgId).getVisibility());

		// The red button changes more than the settings screen itself. The main tab buttons and
		// the news tab's title bar switch drawables too, while settings gets title_bar_no1.
		set.findViewById(R.id.setRedBtnId).performClick();
		AppRun.waitFor(() -> set.findViewById(R.id.redTextImgId).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.tab_news2_selector, Views.background(main.findViewById(R.id.newsBtnId)));
		assertEquals(R.drawable.tab_game2_selector, Views.background(main.findViewById(R.id.gameImgBtnId)));
		assertEquals(R.drawable.title_bar_1, Views.background(news.findViewById(R.id.topId)));
		assertEquals(R.drawable.title_bar_no1, Views.background(set.findViewById(R.id.topId)));
		assertEquals(View.INVISIBLE, set.findViewById(R.id.yelTextImgId).getVisibility());
	}

	@Test
	public void fontSizeSetsTheNewsTitles() {
		MainActivity main = AppRun.launch();
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		AppRun.waitFor(() -> Views.filledList(news.findViewById(R.id.newscontent_vpId)) != null);
		ListView list = Views.filledList(news.findViewById(R.id.newscontent_vpId));
		SetActivity set = InfoMenu.open(news, R.id.setImgId);

		// Each size button sets the size of the rows already shown and shows its own marker. Big
		// gives 20 and small gives 14.
		set.findViewById(R.id.fontBigId).performClick();
		assertEquals(20f, titleSize(list), 0f);
		assertEquals(View.VISIBLE, set.findViewById(R.id.bigImgId).getVisibility());
		set.findViewById(R.id.fontSmallId).performClick();
		assertEquals(14f, titleSize(list), 0f);
		// middle: 15 on this 320 pixel wide screen, 19 on one 540 pixels wide or more
		set.findViewById(R.id.fontMidId).performClick();
		assertEquals(15f, titleSize(list), 0f);
		// setQualifiers changes the configuration for later lookups, so the second tap on middle
		// sees the wider screen.
		RuntimeEnvironment.setQualifiers("w600dp");
		set.findViewById(R.id.fontMidId).performClick();
		assertEquals(19f, titleSize(list), 0f);
		assertEquals(View.VISIBLE, set.findViewById(R.id.midImgId).getVisibility());
	}

	@Test
	public void autoRefreshToggleWritesOnlyWhenTheUserSwitchesIt() {
		MainActivity main = AppRun.launch();
		// The flag is stored as "Y" before the screen opens, so the toggle starts on. The observer
		// counts change notifications on the surface table and its descendants.
		DBFactory.getDbListener(main).updateAutoState("Y", "Y");
		int[] writes = new int[1];
		main.getContentResolver().registerContentObserver(Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table"), true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						writes[0]++;
					}
				});
		SetActivity set = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.setImgId);
		AppRun.waitFor(() -> true);
		// Setting the toggle from the stored row on opening writes nothing, so the count is still
		// 0.
		assertEquals(0, writes[0]);

		// the toggle was set on from the stored row: one tap turns it off
		set.findViewById(R.id.toggleId).performClick();
		// One tap writes "N" once. After the screen has set the toggle again from the row, the
		// count is still exactly 1.
		AppRun.waitFor(() -> writes[0] > 0);
		AppRun.waitFor(() -> true);
		assertEquals("N", DBFactory.getDbListener(main).findSurfaceVar().isAuto);
		// the screen's own observer set the toggle again from the row without writing it again
		assertEquals(1, writes[0]);
		// A second tap writes "Y", which makes two writes in all.
		set.findViewById(R.id.toggleId).performClick();
		AppRun.waitFor(() -> true);
		assertEquals("Y", DBFactory.getDbListener(main).findSurfaceVar().isAuto);
		assertEquals(2, writes[0]);
	}

	@Test
	public void logoutAfterTheConfirmClearsTokenSharesAndCookies() {
		MainActivity main = AppRun.launch();
		SharedPreferences setting = main.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// A token in the "setting" preferences makes the account show as logged in. A shared-news
		// row and a cookie are set up so the test can check that logout clears all three.
		setting.edit().putString("token", "2.00abc").commit();
		NewsModel shared = new NewsModel();
		shared.channelId = "n101";
		DBListener db = DBFactory.getDbListener(main);
		db.insertThisNews2Share(shared);
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "weibo=1");
		SetActivity set = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.setImgId);
		TextView account = (TextView) set.findViewById(R.id.accountTextId);
		assertEquals("已登录", account.getText().toString());

		account.performClick();
		// The account tap opens a confirmation dialog. Only its OK button logs out.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定退出微博账号吗?", ((TextView) confirm.findViewById(R.id.notifMsgTextId)).getText().toString());
		confirm.findViewById(R.id.okBtnId).performClick();

		assertFalse(confirm.isShowing());
		assertEquals("已经退出账号", account.getText().toString());
		assertNull(setting.getString("token", null));
		assertFalse(db.findThisNewsIsShared("n101"));
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
	}

	@Test
	public void noLogoutWhenLoggedOutOrOffline() {
		MainActivity main = AppRun.launch();
		SetActivity set = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.setImgId);
		TextView account = (TextView) set.findViewById(R.id.accountTextId);
		assertEquals("未登录", account.getText().toString());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.accountImgId).getVisibility());
		// Remembers the latest dialog. "No dialog opened" is then checked as the same dialog
		// instance afterwards.
		Dialog before = ShadowDialog.getLatestDialog();
		account.performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		set.finish();

		// logged in but offline: a toast, once, and the token stays
		main.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("token", "2.00abc").commit();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		set = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.setImgId);
		account = (TextView) set.findViewById(R.id.accountTextId);
		int toasts = ShadowToast.shownToastCount();
		// Two taps while offline give a single toast, open no dialog and keep the token.
		account.performClick();
		account.performClick();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(main.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null) != null);
	}

	private static float titleSize(ListView list) {
		// Reads the first row after the headers. The size is in pixels, as getTextSize returns it.
		AppRun.waitFor(() -> true);
		View row = list.getChildAt(list.getHeaderViewsCount());
		return ((TextView) row.findViewById(R.id.newsItemTitleTextViewId)).getTextSize();
	}
}

/*
 * Exercises the pictures tab under Robolectric against the stub server: newest sets paged by ten,
 * year and series browsing down to their sets, keyword search, a set's two images and web page,
 * and saving and sharing a set. Tests reach the tab through the main screen's photo button. The
 * pic field then anchors the helpers, which find pager pages by the views they contain. Opened
 * screens are taken with started or AppRun.nextController, and checks after any network-bound
 * action poll with waitFor. Saved and posted images are compared byte for byte with files under
 * stubs/contentserver/data.
 */
package com.mitano.gold.ui;

import static com.mitano.gold.support.Views.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.db.DBListener;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.Views;
import com.mitano.gold.utils.UrlUtil;
import com.weibo.sdk.android.api.StatusesAPI;

import net.jalvarex.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/**
	 * Toast expected once a page comes back shorter than 10, meaning it was the last.
	 */
	private static final String NO_MORE = "已经没有更多的图片了!";

	/**
	 * Set by picturesTab; page() and started(pic) depend on it.
	 */
	private PictureActivity pic;

	/** The pictures tab from the main screen's button, its newest sets shown. */
	private GridView picturesTab() {
		MainActivity main = AppRun.launch();
		main.findViewById(R.id.photoImgBtnId).performClick();
		pic = AppRun.tab(main, "PictureActivity");
		// The newest page is complete when the grid holds the first 10 sets.
		AppRun.waitFor(() -> count(grid(page(0))) == 10);
		AppRun.pass(Duration.ofSeconds(1));
		return grid(page(0));
	}

	/** Page 0 (newest) or 3 (search) of the tab's pager, null until the pager holds it. */
	private View page(int index) {
		ViewGroup pager = (ViewGroup) pic.findViewById(R.id.tabPic_vpId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			// A page matches when it holds a grid and holds a search button exactly when index 3
			// is asked for. So 3 gives the search page, and any other index gives the grid page
			// without search.
			if (p.findViewById(R.id.picGridViewId) != null && (p.findViewById(R.id.searchBtnId) != null) == (index == 3)) {
				return p;
			}
		}
		return null;
	}

	private static GridView grid(View page) {
		// Both helpers accept a page or grid that does not exist yet, and count returns 0 for it,
		// so waitFor can poll before the pager has built the page.
		return page == null ? null : (GridView) page.findViewById(R.id.picGridViewId);
	}

	private static int count(GridView grid) {
		return grid == null ? 0 : grid.getAdapter().getCount();
	}

	private static List<String> titles(GridView grid) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			r.add(((PicNewestModel) grid.getAdapter().getItem(i)).contentTitle);
		}
		return r;
	}

	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<String>();
		// Skips header and footer views; the year, series and sub-category lists hold plain
		// strings.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			r.add((String) list.getAdapter().getItem(i));
		}
		return r;
	}

	private static void tapRow(ListView list, String row) {
		// The row must be present: a missing one makes indexOf return -1 and clicks the position
		// just before the first row.
		list.performItemClick(null, list.getHeaderViewsCount() + rows(list).indexOf(row), 0);
	}

	/** The activity the given one started last, once its start has been asked for from any thread. */
	private static <T extends Activity> T started(Activity from) {
		// A start may be recorded on the application or on the activity, so either queue ends the
		// wait.
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| shadowOf(from).peekNextStartedActivity() != null);
		return AppRun.next(from);
	}

	/** Scrolls the page's grid to the very bottom and lifts the finger there. */
	private static void scrollToBottom(View page) {
		View scroll = page.findViewById(R.id.MainGridViewScroll);
		// Scrolls to content height minus viewport height, the largest offset; for example, 2000
		// px of content in an 800 px view scrolls to 1200.
		scroll.scrollTo(0, page.findViewById(R.id.MainGridViewScrollLinear).getHeight() - scroll.getHeight());
		long t = SystemClock.uptimeMillis();
		// The lift alone is sent, at the bottom offset, so the scroll view's touch handling sees
		// the finger leave there.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The first newest set (生肖金条·蛇, p01) opened, its front image shown. */
	private PicNewestImgItemActivity firstSet() {
		picturesTab();
		return openFirstSet().get();
	}

	/** That set opened from the pictures tab shown, with the controller through which the host ends it. */
	private ActivityController<PicNewestImgItemActivity> openFirstSet() {
		GridView grid = grid(page(0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The controller is returned so a test can drive pause, stop and destroy itself.
		ActivityController<PicNewestImgItemActivity> set = AppRun.nextController(pic);
		View front = set.get().findViewById(R.id.readImg1Id);
		// The front image's tag turns Boolean.TRUE once the set's image is in place.
		AppRun.waitFor(() -> Boolean.TRUE.equals(front.getTag()));
		return set;
	}

	private static File restoreDir() {
		// Saved set images are written to this directory under external storage.
		return new File(Environment.getExternalStorageDirectory(), "chinagold/tablist/restore");
	}

	private static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File("stubs/contentserver/data", path).toPath());
	}

	@Test
	public void newestSetsComeTenAPageUntilTheLastSaysNoMore() throws Exception {
		GridView grid = picturesTab();
		assertEquals("生肖金条·蛇", titles(grid).get(0));
		View more = page(0).findViewById(R.id.showMoreGridId);
		assertEquals(View.VISIBLE, more.getVisibility());

		// 14 sets come as a page of 10 plus a second page of 4; since 4 < 10 that page is the
		// last, so the toast shows and the more view hides.
		scrollToBottom(page(0)); // 14 sets: the second page holds 4
		AppRun.waitFor(() -> count(grid) == 14);
		assertEquals("如意吉祥金饰", titles(grid).get(13));
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aYearOpensItsSubCategoriesAndTheirSetsByPage() throws Exception {
		picturesTab();
		pic.findViewById(R.id.text2).performClick();
		AppRun.waitFor(() -> Views.filledList(pic.findViewById(R.id.tabPic_vpId)) != null);
		ListView years = Views.filledList(pic.findViewById(R.id.tabPic_vpId));
		assertEquals(Arrays.asList("2013", "2012"), rows(years));

		tapRow(years, "2013");
		PicYearItemActivity year = started(pic);
		assertEquals("2013", ((TextView) year.findViewById(R.id.titlePicItemId)).getText().toString());
		ListView items = Views.filledList(year.findViewById(R.id.defListViewId));
		assertEquals(Arrays.asList("金条", "金币"), rows(items));

		tapRow(items, "金条"); // 11 sets of 2013's 金条
		PicYearOrSeriesShowImgsActivity sets = started(year);
		GridView grid = (GridView) sets.findViewById(R.id.picGridId);
		AppRun.waitFor(() -> count(grid) == 10);
		assertEquals("金条", ((TextView) sets.findViewById(R.id.titlePicItemId)).getText().toString());
		AppRun.pass(Duration.ofSeconds(1));
		// Drags upward across the grid to reach its end; 11 sets give 10 + 1, so the one-row
		// second page is the last.
		drag(grid, grid.getWidth() / 2, grid.getHeight() - 10, grid.getWidth() / 2, 10);
		AppRun.waitFor(() -> count(grid) == 11);
		assertEquals("生肖金条·鸡", titles(grid).get(10));
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSubCategoryPageThatFailedComesOnTheNextScroll() throws Exception {
		picturesTab();
		pic.findViewById(R.id.text2).performClick();
		AppRun.waitFor(() -> Views.filledList(pic.findViewById(R.id.tabPic_vpId)) != null);
		tapRow(Views.filledList(pic.findViewById(R.id.tabPic_vpId)), "2013");
		PicYearItemActivity year = started(pic);
		tapRow(Views.filledList(year.findViewById(R.id.defListViewId)), "金条"); // 11 sets
		PicYearOrSeriesShowImgsActivity sets = started(year);
		GridView grid = (GridView) sets.findViewById(R.id.picGridId);
		AppRun.waitFor(() -> count(grid) == 10);
		AppRun.pass(Duration.ofSeconds(1));
		// While offline, the drag's request fails with 请求异常 and adds no rows.
		AppRun.offline();
		try {
			drag(grid, grid.getWidth() / 2, grid.getHeight() - 10, grid.getWidth() / 2, 10);
			AppRun.waitFor(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppRun.online();
		}

		AppRun.pass(Duration.ofSeconds(1));
		// The same second page is asked for again on the next scroll, so the failed page was not
		// counted as loaded.
		drag(grid, grid.getWidth() / 2, grid.getHeight() - 10, grid.getWidth() / 2, 10);
		AppRun.waitFor(() -> count(grid) == 11);
		assertEquals("生肖金条·鸡", titles(grid).get(10));
	}

	@Test
	public void aSeriesOpensItsSubCategoriesAndTheirSets() throws Exception {
		picturesTab();
		pic.findViewById(R.id.text3).performClick();
		AppRun.waitFor(() -> Views.filledList(pic.findViewById(R.id.tabPic_vpId)) != null);
		ListView series = Views.filledList(pic.findViewById(R.id.tabPic_vpId));
		assertEquals(Arrays.asList("生肖系列", "熊猫系列", "吉祥系列"), rows(series));

		tapRow(series, "熊猫系列");
		// A series opens the same item screen as a year, titled with the series name.
		PicYearItemActivity one = started(pic);
		assertEquals("熊猫系列", ((TextView) one.findViewById(R.id.titlePicItemId)).getText().toString());
		ListView items = Views.filledList(one.findViewById(R.id.defListViewId));
		assertEquals(Arrays.asList("金条", "金币"), rows(items));

		tapRow(items, "金币");
		PicYearOrSeriesShowImgsActivity sets = started(one);
		GridView grid = (GridView) sets.findViewById(R.id.picGridId);
		AppRun.waitFor(() -> count(grid) > 0);
		assertEquals(Arrays.asList("熊猫金币 1盎司"), titles(grid));
	}

	@Test
	public void searchFindsByKeywordByPageAndSaysWhenNothingMatches() throws Exception {
		picturesTab();
		pic.findViewById(R.id.text4).performClick();
		AppRun.waitFor(() -> page(3) != null);
		View search = page(3);
		GridView grid = grid(search);
		((EditText) search.findViewById(R.id.search_edittext)).setText("金条"); // 11 sets
		search.findViewById(R.id.searchBtnId).performClick();
		AppRun.waitFor(() -> count(grid) == 10);
		AppRun.pass(Duration.ofSeconds(1));
		scrollToBottom(search);
		AppRun.waitFor(() -> count(grid) == 11);
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_edittext)).setText("白银");
		search.findViewById(R.id.searchBtnId).performClick();
		// A keyword with no matches empties the grid of the previous 11 results instead of leaving
		// them.
		AppRun.waitFor(() -> count(grid) == 0);
		assertEquals("查无结果,请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedSetStopsWatchingTheSkin() {
		picturesTab();
		int watching = AppRun.skinObservers();
		ActivityController<PicNewestImgItemActivity> set = openFirstSet();
		// Opening a set registers exactly one skin observer.
		assertEquals(watching + 1, AppRun.skinObservers());
		set.get().findViewById(R.id.backImgPicId).performClick();
		// Clicking back only finishes the screen; the observer goes away only once the lifecycle
		// reaches destroy, driven here through the controller.
		set.pause().stop().destroy(); // the host ends the finished screen
		assertEquals(watching, AppRun.skinObservers());
	}

	@Test
	public void aSetShowsItsTwoImagesAndItsPage() throws Exception {
		PicNewestImgItemActivity set = firstSet();
		assertEquals("生肖金条·蛇,足金999.9,附收藏证书。", ((TextView) set.findViewById(R.id.readText1Id)).getText().toString());
		ImageView front = (ImageView) set.findViewById(R.id.readImg1Id);
		// A 240 px wide drawable shows the real image has replaced the placeholder.
		assertEquals(240, front.getDrawable().getIntrinsicWidth()); // img/front1.png, not the 64 px placeholder

		View pager = set.findViewById(R.id.tabNewscontent_vpId);
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		drag(pager, w - 10, y, 10, y);
		ImageView back = (ImageView) set.findViewById(R.id.readImg2Id);
		AppRun.waitFor(() -> Boolean.TRUE.equals(back.getTag()));
		assertEquals(240, back.getDrawable().getIntrinsicWidth());

		drag(pager, w - 10, y, 10, y);
		WebView web = (WebView) set.findViewById(R.id.readWeb3Id);
		assertEquals(UrlUtil.getServerPath() + "page/picset.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView does not load pages, so onPageFinished is called by hand; it
		// should hide the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, set.findViewById(R.id.loadingProgrressbarId).getVisibility());
	}

	@Test
	public void savingASetKeepsItsRowsAndImagesOnce() throws Exception {
		PicNewestImgItemActivity set = firstSet();
		set.findViewById(R.id.restoredImgId).performClick();
		AppRun.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));

		DBListener db = DBFactory.getDbListener(set);
		assertEquals("生肖金条·蛇", db.findPicRestore().get(0).contentTitle);
		PicNewestModel saved = db.findPicModelById("p01");
		// The record looked up by id p01 holds the front image path in contentTime, the back image
		// path in contentUrl and the page path in contentTitle. findPicRestore lists the set's
		// display title instead.
		assertEquals("img/front1.png", saved.contentTime);
		assertEquals("img/back1.png", saved.contentUrl);
		assertEquals("page/picset.html", saved.contentTitle);
		for (String name : new String[] { "front1.png", "back1.png", "pic1.png" }) {
			File file = new File(restoreDir(), name);
			// Each image is written in the background, so each file is awaited before its bytes
			// are compared with the served copy.
			AppRun.waitFor(file::exists);
			assertArrayEquals(served("img/" + name), Files.readAllBytes(file.toPath()));
		}

		set.findViewById(R.id.restoredImgId).performClick();
		AppRun.waitFor(() -> "您已经收藏".equals(ShadowToast.getTextOfLatestToast()));
		// A second save shows a toast and keeps a single saved set.
		assertEquals(1, db.findPicRestore().size());
	}

	@Test
	public void sharingASetSignsInPostsItsTitleAndPictureThenSaysItIsShared() throws Exception {
		PicNewestImgItemActivity set = firstSet();
		int posts = StatusesAPI.POSTS.size();
		set.findViewById(R.id.weiboImgId).performClick(); // no token yet: sign-in first
		AppRun.waitFor(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));

		String token = set.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null);
		assertNotNull(token);
		// posts was the size before sharing, so the new post is at that index; its picture must be
		// the front image's served bytes.
		StatusesAPI.Post post = StatusesAPI.POSTS.get(posts);
		assertEquals(token, post.token);
		assertEquals("生肖金条·蛇", post.status);
		assertArrayEquals(served("img/front1.png"), post.pic);
		DBListener db = DBFactory.getDbListener(set);
		AppRun.waitFor(() -> db.findThisNewsIsShared("p01"));

		set.findViewById(R.id.weiboImgId).performClick();
		AppRun.waitFor(() -> "您已经分享了这张图片!".equals(ShadowToast.getTextOfLatestToast()));
		// A second share only shows a toast, so exactly one post was added in all.
		assertEquals(posts + 1, StatusesAPI.POSTS.size());
	}
}

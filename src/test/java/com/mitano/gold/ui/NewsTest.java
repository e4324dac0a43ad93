/*
 * Exercises the news tab end to end under Robolectric against the stub content server: channel
 * headline lists that load by page and refresh, article pages, saving, sharing, video playback,
 * offline retry and a late page arriving after a channel switch. Each test starts the app through
 * AppRun and switches to the news tab. Helpers then find the list of the pager page in view and
 * read headline models past its header views. Loading runs off the test thread, so every check
 * after a tap polls with AppRun.waitFor. The news field must be set before any helper runs,
 * because each one reads it.
 */
package com.mitano.gold.ui;

import static com.mitano.gold.support.Views.drag;
import static com.mitano.gold.support.Views.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.utils.UrlUtil;
import com.mitano.gold.utils.filetmp;
import com.weibo.sdk.android.api.StatusesAPI;

import net.jalvarex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Assigned by newsTab, or directly in the offline test; current() and pager() dereference it
	 * with no null check.
	 */
	private NewsActivity news;

	/** The news tab once its channels and the first channel's headlines show. */
	private void newsTab() {
		news = AppRun.tab(AppRun.launch(), "NewsActivity");
		// Ends once Views.rows reports any headline for the page in view, which means the first
		// channel's first page has arrived.
		AppRun.waitFor(() -> rows(current()) > 0);
	}

	/** The list of the channel page in view. */
	private ListView current() {
		// mListViews stays null until the activity has built its channel pages. Once built, entry
		// i is the page at pager position i, so the pager's current item picks the list in view.
		if (news.mListViews == null) {
			return null;
		}
		return (ListView) news.mListViews.get(pager().getCurrentItem()).findViewById(R.id.defListViewId);
	}

	private ViewPager pager() {
		return (ViewPager) news.findViewById(R.id.newscontent_vpId);
	}

	private static NewsModel row(ListView list, int i) {
		// Adapter positions count header views first, so headline i sits at getHeaderViewsCount()
		// + i; with one refresh header, headline 0 is adapter item 1.
		return (NewsModel) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** The view the list shows at a position (header and footer views included). */
	private static View item(ListView list, int pos) {
		// Passing no recycled view makes the adapter build a fresh one. The tests use position 0
		// for the refresh header and the last position for the load-more footer.
		return list.getAdapter().getView(pos, null, list);
	}

	/**
	 * Channel buttons are the children of signLayoutId in order; child 0 is the channel shown on
	 * launch.
	 */
	private void tapChannel(int index) {
		((ViewGroup) news.findViewById(R.id.signLayoutId)).getChildAt(index).performClick();
	}

	private static void tapRow(ListView list, int i) {
		// Uses the same header offset as row(); only the position is supplied, with no view and an
		// id of 0.
		list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
	}


	@Test
	public void channelsLoadPageAndRefresh() {
		newsTab();
		// 综合 has 17 headlines: a full first page, more to load
		assertEquals(10, rows(current()));
		TextView time = (TextView) item(current(), 0).findViewById(R.id.xlistview_header_time);
		assertTrue(time.getText().toString(), time.getText().toString().matches("上次更新时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		tapChannel(1); // 黄金要闻: 12 headlines
		// Checks the first id as well as the count, because the previous channel also showed 10
		// rows; a count alone could end the wait before the switch.
		AppRun.waitFor(() -> rows(current()) == 10 && "n101".equals(row(current(), 0).channelId));
		ListView list = current();
		// Clicking the footer view asks for the next page: 10 + 2 = 12 rows once it arrives.
		item(list, list.getAdapter().getCount() - 1).performClick();
		AppRun.waitFor(() -> rows(list) == 12);
		assertEquals("n112", row(list, 11).channelId);
		// page 2 held 2, under 10: the last page, no more to load
		assertEquals(View.GONE, item(list, list.getAdapter().getCount() - 1)
				.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Drags downward from y 100 to y 600 to pull the header; the refresh reloads only the
		// first page, so the row count drops back to 10.
		drag(list, 10, 100, 10, 600);
		AppRun.waitFor(() -> rows(list) == 10);

		drag(pager(), pager().getWidth() - 10, pager().getHeight() / 2, 10, pager().getHeight() / 2); // to 公司动态: 3 headlines, the last page at once
		assertEquals(3, pager().getCurrentItem());
		AppRun.waitFor(() -> rows(current()) == 3);
		// Three headlines are fewer than a page of 10, so no footer view is added at all, not even
		// a hidden one.
		assertEquals(0, current().getFooterViewsCount());
	}

	/** The prompt shown on tapping the first clip of the video channel. */
	private Dialog videoPrompt() {
		newsTab();
		tapChannel(3); // 视频
		AppRun.waitFor(() -> rows(current()) == 2);
		tapRow(current(), 0);
		// The tap only shows a prompt; the latest dialog Robolectric recorded is that prompt.
		return ShadowDialog.getLatestDialog();
	}

	/** The article page of a headline of 综合, once its page has loaded. */
	private NewsItemWebActivity article(int row) {
		tapRow(current(), row);
		NewsItemWebActivity web = AppRun.next(news);
		WebView view = (WebView) web.findViewById(R.id.newsWebId);
		// Waits until the article page has asked the WebView for a URL.
		AppRun.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
		// Robolectric's WebView does not load pages, so the client's onPageFinished is called by
		// hand to let the activity finish its loading steps.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		return web;
	}

	private static String loaded(NewsItemWebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.newsWebId)).getLastLoadedUrl();
	}

	private static void waitForToast(String text) {
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void articleOpensFromHeadlineAndSlideAndBackCloses() throws Exception {
		newsTab();
		NewsItemWebActivity web = article(1); // 央行连续第五个月增持黄金, a picture article (kind 1)
		// A picture article opens article2.html, not the plain article page.
		assertEquals(UrlUtil.getServerPath() + "page/article2.html", loaded(web));
		web.findViewById(R.id.backImgNesId).performClick();
		assertTrue(web.isFinishing());

		// displayImgs stays null until the slide views are built, so the wait comes before
		// indexing them.
		AppRun.waitFor(() -> news.displayImgs != null);
		news.displayImgs.get(0).performClick(); // the first slide opens its article key n101
		NewsItemWebActivity slide = AppRun.next(news);
		AppRun.waitFor(() -> loaded(slide) != null);
		assertEquals(UrlUtil.getServerPath() + "page/article1.html", loaded(slide));
	}

	@Test
	public void savingKeepsTheRowAndPictureOnce() {
		newsTab();
		NewsItemWebActivity web = article(0); // n101, thumbnail img/news1.png
		// The first save stores the row and keeps its thumbnail file; the second click below must
		// find the row and add nothing.
		web.findViewById(R.id.restoredNewsImgId).performClick();
		waitForToast("收藏成功!");
		List<NewsModel> saved = DBFactory.getDbListener(web).findNewsRestore();
		assertEquals(1, saved.size());
		assertEquals("n101", saved.get(0).channelId);
		assertTrue(new filetmp().fileisexists("news1.png"));

		web.findViewById(R.id.restoredNewsImgId).performClick();
		waitForToast("您已经收藏了这条新闻!");
		assertEquals(1, DBFactory.getDbListener(web).findNewsRestore().size());
	}

	@Test
	public void sharingSignsInPostsOnceAndRecords() throws Exception {
		newsTab();
		NewsItemWebActivity web = article(0);
		web.findViewById(R.id.weiboNewsImgId).performClick();
		waitForToast("分享成功!");
		AppRun.waitFor(() -> DBFactory.getDbListener(web).findThisNewsIsShared("n101"));
		String token = web.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("token", null);
		// The newest entry in StatusesAPI.POSTS is this share; its token must be the one sign-in
		// stored under "setting".
		StatusesAPI.Post post = StatusesAPI.POSTS.get(StatusesAPI.POSTS.size() - 1);
		assertEquals(token, post.token);
		assertEquals("国际金价站上三个月高位: " + UrlUtil.getServerPath() + "page/article1.html", post.status);

		int posts = StatusesAPI.POSTS.size();
		web.findViewById(R.id.weiboNewsImgId).performClick();
		waitForToast("您已经分享了这条新闻!");
		// A second share of the same headline shows a toast and posts nothing, so the list size
		// stays unchanged.
		assertEquals(posts, StatusesAPI.POSTS.size());
	}

	@Test
	public void videoPlaysAfterConfirming() throws Exception {
		Dialog dialog = videoPrompt();
		assertEquals("播放提示", ((TextView) dialog.findViewById(R.id.notifTitleTextId)).getText().toString());
		dialog.findViewById(R.id.okBtnId).performClick();
		// Confirming starts the player from a background load, so the test polls the application's
		// queue of started activities.
		AppRun.waitFor(() -> shadowOf(news.getApplication()).peekNextStartedActivity() != null);
		NewsVideoActivity video = AppRun.next(news);
		VideoView view = (VideoView) video.findViewById(R.id.surfaceView1);
		assertEquals(UrlUtil.getServerPath() + "video/clip.mp4", shadowOf(view).getVideoURIString());
	}

	@Test
	public void offlineViewRetriesOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline phase.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		news = AppRun.tab(AppRun.launch(), "NewsActivity");
		View net = news.findViewById(R.id.includeNetLayoutId), retry = news.findViewById(R.id.clickRefreshId);
		// a timer thread posts after 1 s, then the view shows 300 ms later
		AppRun.waitFor(() -> {
			AppRun.pass(Duration.ofMillis(300));
			return retry.getVisibility() == View.VISIBLE;
		});
		assertEquals(View.VISIBLE, net.getVisibility());

		// back online, but the server does not answer: the read error shows the offline view again
		shadowOf(cm).setActiveNetworkInfo(online);
		// AppRun.offline leaves the network reported as up while the server gives no answer. The
		// finally block restores the server so later steps and tests can reach it.
		AppRun.offline();
		try {
			retry.performClick();
			AppRun.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		} finally {
			AppRun.online();
		}
		assertEquals("网络读取异常", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, net.getVisibility());

		retry.performClick();
		// With the server back, the retry loads the first channel's 10 rows and hides the offline
		// view.
		AppRun.waitFor(() -> rows(current()) == 10);
		assertEquals(View.GONE, net.getVisibility());
	}

	@Test
	public void aPageOfTheChannelLeftDoesNotJoinTheNextOne() throws Exception {
		newsTab();
		tapChannel(1); // 黄金要闻: a second page to load
		AppRun.waitFor(() -> rows(current()) == 10 && "n101".equals(row(current(), 0).channelId));
		ListView list = current();
		item(list, list.getAdapter().getCount() - 1).performClick();
		tapChannel(2); // on to 公司动态 (3 headlines) while that page is on its way
		// The wait covers the late page 2 of 黄金要闻 and the first page of the new channel.
		Thread.sleep(1500); // both answers come in
		AppRun.waitFor(() -> rows(current()) > 0);
		assertEquals(3, rows(current()));
		for (int i = 0; i < 3; i++) {
			// All three rows must carry the new channel's n2 ids, so none of the old channel's
			// late rows was appended.
			assertTrue(row(current(), i).channelId.startsWith("n2"));
		}
	}

	@Test
	public void videoAddressIsFetchedAfterTheTapReturns() throws Exception {
		View ok = videoPrompt().findViewById(R.id.okBtnId);
		String root = UrlUtil.getServerPath();
		// Port 0 binds a free local port, whose address replaces the server root for the next
		// request.
		try (ServerSocket later = new ServerSocket(0)) {
			System.setProperty("gold.server", "http://127.0.0.1:" + later.getLocalPort() + "/");
			// Nothing accepts until after performClick returns, so a fetch made on the tapping
			// thread would block here; the test passes only if the address is fetched elsewhere.
			ok.performClick();
			// the address is answered only once the tap has returned
			later.setSoTimeout(10000);
			try (Socket s = later.accept()) {
				// The second token of the HTTP request line is the path; the body is then proxied
				// from the real stub server at the saved root.
				String path = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine().split(" ")[1];
				byte[] body = new URL(root + path.substring(1)).openStream().readAllBytes();
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(body);
			}
		} finally {
			// Restores the server root even if accepting or proxying fails.
			System.setProperty("gold.server", root);
		}
		AppRun.waitFor(() -> shadowOf(news.getApplication()).peekNextStartedActivity() != null);
		NewsVideoActivity video = AppRun.next(news);
		assertEquals(root + "video/clip.mp4", shadowOf((VideoView) video.findViewById(R.id.surfaceView1)).getVideoURIString());
	}

	@Test
	public void volumeKeyLeavesTheArticleOpen() {
		newsTab();
		NewsItemWebActivity web = article(0);
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// Volume keys must not be treated as Back.
		assertFalse(web.isFinishing());
	}

	@Test
	public void articleWithoutItsNewsClosesOnBack() {
		// Built with no intent, the activity has no news item, shows the data-error toast and must
		// still close from both the back button and the Back key.
		NewsItemWebActivity web = Robolectric.buildActivity(NewsItemWebActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(web.getString(R.string.webDataError)));
		web.findViewById(R.id.backImgNesId).performClick();
		assertTrue(web.isFinishing());

		NewsItemWebActivity other = Robolectric.buildActivity(NewsItemWebActivity.class).setup().get();
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}
}

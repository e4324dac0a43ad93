/*
 * Tests how the app starts. Launching reaches a news tab with its channel titles and a filled
 * first page, the splash countdown pauses while the splash is stopped, and leaving the ad with
 * Back keeps it from opening anything later. Time is moved forward with AppRun.pass instead of
 * real waiting.
 */
package com.mitano.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.Views;

import net.jalvarex.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsThroughTheAdToTheFilledNewsTab() {
		MainActivity main = AppRun.launch();
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		ViewGroup tabs = (ViewGroup) news.findViewById(R.id.signLayoutId);
		// Waits for both the channel titles and a filled list in the first page of the news pager.
		AppRun.waitFor(() -> tabs.getChildCount() > 0 && Views.filledList(news.findViewById(R.id.newscontent_vpId)) != null);

		assertEquals(Arrays.asList("综合", "黄金要闻", "公司动态", "视频"), Views.texts(tabs));
		ListView list = Views.filledList(news.findViewById(R.id.newscontent_vpId));
		// the synthetic first channel holds every channel's headlines, the newest first, 10 a page
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		NewsModel first = (NewsModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("国际金价站上三个月高位", first.title);
		assertTrue(main.isTaskRoot() || !main.isFinishing());
	}

	@Test
	public void splashCountdownWaitsWhileTheUserIsAway() {
		ActivityController<AnimActivity> splash = Robolectric.buildActivity(AnimActivity.class).setup();
		// The countdown counts only running time. Two seconds before Home and seven after make it
		// run out, while ten seconds away start nothing.
		AppRun.pass(Duration.ofSeconds(2));
		splash.pause().stop(); // Home
		AppRun.pass(Duration.ofSeconds(10));
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());

		splash.restart().resume(); // back again: the count goes on
		AppRun.pass(Duration.ofSeconds(7));
		assertEquals(AdActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		// The ad screen starts exactly once; nothing else is queued behind it.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void backWhileTheAdLoadsOpensNothingLater() {
		AppRun.startServer();
		AnimActivity splash = Robolectric.buildActivity(AnimActivity.class).setup().get();
		// Seven seconds of running time bring the splash to the ad screen.
		AppRun.pass(Duration.ofSeconds(7));
		AdActivity ad = AppRun.next(splash);
		// A full Back press, down then up, finishes the ad screen while its picture may still be
		// loading.
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ad.isFinishing());
		// the ad's picture comes after all
		AppRun.waitFor(() -> ad.findViewById(R.id.progress).getVisibility() != View.VISIBLE
				|| shadowOf(ad).peekNextStartedActivity() != null);
		// Five more seconds pass, and the finished ad screen still starts nothing.
		AppRun.pass(Duration.ofSeconds(5));
		assertNull(shadowOf(ad).peekNextStartedActivity());
	}
}

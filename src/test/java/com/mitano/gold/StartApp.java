/*
 * Launches the app under Robolectric through AppRun and prints what the news tab shows: its
 * channel tabs, the headline rows of the first channel's list, and the caption of each slide.
 */
package com.mitano.gold;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.Views;
import com.mitano.gold.ui.MainActivity;
import com.mitano.gold.ui.NewsActivity;

import net.jalvarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: the replacement server with the sample data, the launcher under
 * Robolectric, the splash and ad countdowns, then what the news tab shows. Asserts nothing.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = AppRun.launch();
		// gold.server holds the root URL that AppRun.startServer set for the local content server.
		System.out.println("started: " + main.getClass().getSimpleName() + " on " + System.getProperty("gold.server"));
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		ViewGroup tabs = (ViewGroup) news.findViewById(R.id.signLayoutId);
		// Channels and headlines load on pool threads, so the main looper is run until both the
		// tab strip and a list with data rows are there.
		AppRun.waitFor(() -> tabs.getChildCount() > 0 && Views.filledList(news.findViewById(R.id.newscontent_vpId)) != null);
		System.out.println("channels: " + Views.texts(tabs));
		ListView list = Views.filledList(news.findViewById(R.id.newscontent_vpId));
		System.out.println("headlines of " + ((TextView) tabs.getChildAt(0)).getText() + ":");
		// Indexes start after the header rows and stop before the footer rows, so only NewsModel
		// rows are cast.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			NewsModel model = (NewsModel) list.getAdapter().getItem(i);
			System.out.println("  " + model.list_2 + "  " + model.title);
		}
		ViewPager slides = (ViewPager) news.findViewById(R.id.newsItemViewPageId);
		TextView caption = (TextView) news.findViewById(R.id.dotTextId);
		System.out.println("slides:");
		for (int i = 0; i < slides.getAdapter().getCount(); i++) {
			// The caption is read after each page has been selected in turn.
			slides.setCurrentItem(i);
			System.out.println("  " + caption.getText());
		}
	}
}

package com.mitano.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.Views;

import net.jalvarex.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsThroughTheAdToTheFilledNewsTab() {
		MainActivity main = AppRun.launch();
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		ViewGroup tabs = (ViewGroup) news.findViewById(R.id.signLayoutId);
		AppRun.waitFor(() -> tabs.getChildCount() > 0 && Views.filledList(news.findViewById(R.id.newscontent_vpId)) != null);

		assertEquals(Arrays.asList("综合", "黄金要闻", "公司动态", "视频"), Views.texts(tabs));
		ListView list = Views.filledList(news.findViewById(R.id.newscontent_vpId));
		// the synthetic first channel holds every channel's headlines, the newest first, 10 a page
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		NewsModel first = (NewsModel) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("国际金价站上三个月高位", first.title);
		assertTrue(main.isTaskRoot() || !main.isFinishing());
	}
}

/*
 * Tests the price list tab under Robolectric. Each test launches the app, taps the tab button and
 * takes the hosted activity. It then drives the list through paging, pull-down refresh, a year
 * search and opening a row's picture set. Loading is asynchronous, so every check first waits for
 * the row count to change.
 */
package com.mitano.gold.ui;

import static com.mitano.gold.support.Views.drag;
import static com.mitano.gold.support.Views.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.support.AppRun;

import net.jalvarex.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {

	/**
	 * The tab button must be clicked before the lookup, because the lookup fetches the hosted
	 * activity by its tab tag "GameActivity".
	 */
	private static PriceActivity openPrices() {
		MainActivity main = AppRun.launch();
		main.findViewById(R.id.gameImgBtnId).performClick();
		return AppRun.tab(main, "GameActivity");
	}

	/**
	 * Adapter positions count header views first. With one header, data row 0 is adapter position
	 * 1.
	 */
	private static NewsModel item(ListView list, int row) {
		return (NewsModel) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	@Test
	public void pricesComeTenAPageUntilAShortLastPageAndPullDownStartsOver() {
		PriceActivity price = openPrices();
		ListView list = (ListView) price.findViewById(R.id.defListViewId);
		View more = price.findViewById(R.id.xlistview_footer_content);
		// Waits for the first page to arrive; counting straight away would see no rows.
		AppRun.waitFor(() -> rows(list) > 0);
		assertEquals(10, rows(list));
		assertEquals("熊猫金币 1盎司", item(list, 0).title);
		assertEquals("10580元", item(list, 0).list_2);
		assertEquals(View.VISIBLE, more.getVisibility());

		((View) more.getParent()).performClick();
		AppRun.waitFor(() -> rows(list) > 10);
		assertEquals(12, rows(list));
		// the second page has 2: the last, no more to load
		assertEquals(View.GONE, more.getVisibility());

		// Drags at x 10 from y 10 down to y 400, a pull-down. It reloads from the first page, so
		// the count falls back to exactly 10 and the footer shows again.
		drag(list, 10, 10, 10, 400);
		AppRun.waitFor(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void searchByYearThenTapARowOpensThatPictureSet() {
		PriceActivity price = openPrices();
		ListView list = (ListView) price.findViewById(R.id.defListViewId);
		// Waits for a full first page, so the later "fewer than 10" wait can only end on the
		// search result.
		AppRun.waitFor(() -> rows(list) == 10);

		((EditText) price.findViewById(R.id.search_edittext)).setText("2012");
		price.findViewById(R.id.searchBtnId).performClick();
		// The search leaves 5 rows, each with the searched year in list_5. The result list has no
		// footer.
		AppRun.waitFor(() -> rows(list) < 10);
		assertEquals(5, rows(list));
		for (int i = 0; i < 5; i++) {
			assertEquals("2012", item(list, i).list_5);
		}
		assertEquals(0, list.getFooterViewsCount());

		NewsModel tapped = item(list, 0);
		// Position getHeaderViewsCount() is data row 0, the row saved in tapped.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		PicNewestImgItemActivity set = AppRun.next(price);
		// The picture screen gets the row as a PicNewestModel extra keyed
		// "PicNewestImgItemActivity". The row's channelId becomes contentId and its title becomes
		// contentTitle.
		PicNewestModel model = set.getIntent().getParcelableExtra("PicNewestImgItemActivity");
		assertEquals(tapped.channelId, model.contentId);
		assertEquals(tapped.title, model.contentTitle);
		TextView text = (TextView) set.findViewById(R.id.readText1Id);
		AppRun.waitFor(() -> text.getText().length() > 0);
		assertEquals("熊猫金币 1盎司(2012年版),参考零售价11200元。", text.getText().toString());
	}
}

/*
 * Tests the quotes tab. It has a table of instruments loaded from the server, a chart pager whose
 * WebViews load trend addresses built from the chosen instrument and range, a description page in
 * an outer pager, a refresh button, and a timer gated by the stored auto-refresh flag. Helpers
 * read back what the screen shows: row texts come from the adapter, chart addresses from the
 * WebView shadow, and the visit count from the count service. Tests that switch auto refresh on
 * set it back to "N" in finally.
 */
package com.mitano.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.db.DBFactory;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.InfoMenu;
import com.mitano.gold.support.Views;
import com.mitano.gold.utils.HttpUtil;
import com.mitano.gold.utils.Urlappstart;
import com.sun.net.httpserver.HttpServer;

import net.jalvarex.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

	/**
	 * Trend address of the first row's instrument. Tests append the chart size and one of four
	 * range suffixes.
	 */
	private static final String LONDON_GOLD = "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID"
			+ "&ExchangeId=83&TradeCode=xau&name=%E4%BC%A6%E6%95%A6%E9%87%91";
	/**
	 * Trend address of the fourth row, Au(T+D).
	 */
	private static final String AU_TD = "http://service.24k99.com/trend/Trend.aspx?ClientId=YOUR_CLIENT_ID"
			+ "&ExchangeId=91&TradeCode=au%28t%2bd%29&name=Au%28T%2BD%29";
	/** Robolectric's default 320 px wide screen gets the small chart. */
	private static final String SMALL = "&Height=150&Width=300";

	/**
	 * Kept so a test can reach the host's LocalActivityManager after openQuotes.
	 */
	private MainActivity main;

	private QuotesActivity openQuotes() {
		main = AppRun.launch();
		main.findViewById(R.id.quotesBtnId).performClick();
		return AppRun.tab(main, "QuotesActivity");
	}

	private static ListView table(QuotesActivity quotes) {
		return (ListView) quotes.findViewById(R.id.quotesListViewId);
	}

	/**
	 * A null adapter means the table has not loaded yet. Every reload installs a new adapter, so
	 * tests keep the returned one and wait for an identity change.
	 */
	private static ListAdapter filled(QuotesActivity quotes) {
		AppRun.waitFor(() -> table(quotes).getAdapter() != null);
		return table(quotes).getAdapter();
	}

	/** The name and the three numbers of a row, as the table draws it. */
	private static List<String> row(ListView table, int i) {
		// Builds a new row view from the adapter rather than reading an on-screen child, so the
		// check works whether or not the row is laid out.
		View row = table.getAdapter().getView(i, null, table);
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.distext, R.id.pricetext, R.id.Changetext, R.id.Changedoubletext }) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The addresses handed to the WebViews of the chart pager's pages. */
	private static List<String> charts(QuotesActivity quotes) {
		ViewGroup pager = (ViewGroup) quotes.findViewById(R.id.quotes_vpId);
		List<String> urls = new ArrayList<String>();
		// Every child of the pager is cast to WebView; any other child type throws
		// ClassCastException.
		for (int i = 0; i < pager.getChildCount(); i++) {
			urls.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		}
		return urls;
	}

	/** What the replacement server has counted for the quotes part. */
	private static int visits() throws Exception {
		// The count is list_1 of the first info entry in the answer for part 11. Each opening of
		// the quotes tab adds one.
		String answer = HttpUtil.sendGetMethodsRequest(Urlappstart.httpCountService + "?partid=11");
		return new JSONObject(answer).getJSONObject("data").getJSONArray("info").getJSONObject(0).getInt("list_1");
	}

	@Test
	public void quotesTabShowsElevenInstrumentsWithTheirNumbersAndCountsTheVisit() throws Exception {
		int before = visits();
		QuotesActivity quotes = openQuotes();
		ListView table = table(quotes);
		assertEquals(11, filled(quotes).getCount());

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			names.add(row(table, i).get(0));
		}
		assertEquals(Arrays.asList("伦敦金", "纽约金", "沪期金", "Au(T+D)", "Au99.99", "Au99.95", "伦敦银", "纽约银",
				"Ag(T+D)", "铂金", "钯金"), names);
		assertEquals(Arrays.asList("伦敦金", "1365.4", "12.3", "0.91"), row(table, 0));
		assertEquals(View.VISIBLE, table.getVisibility());
		assertEquals(before + 1, visits());
		// the first instrument's day chart
		assertTrue(charts(quotes).contains(LONDON_GOLD + SMALL + "&DataType=Min&DataArea=1y"));
	}

	@Test
	public void tappingARowShowsItsDescriptionOnThePagersSecondPageAndItsDayChart() {
		QuotesActivity quotes = openQuotes();
		ListView table = table(quotes);
		filled(quotes);

		// Position 3 is the fourth name, Au(T+D), so its chart uses AU_TD with the day range.
		table.performItemClick(null, 3, 3);
		assertTrue(charts(quotes).contains(AU_TD + SMALL + "&DataType=Min&DataArea=1y"));
		ViewPager outer = (ViewPager) quotes.findViewById(R.id.tabNewscontent_vpId);
		// the user swipes the chart aside
		outer.setCurrentItem(1, false);
		TextView description = (TextView) quotes.findViewById(R.id.quotesDesTextId);
		// After the non-smooth jump, the outer pager's scroll offset equals the description's left
		// edge, which shows the description page is in view.
		assertEquals(description.getLeft(), outer.getScrollX());
		assertTrue(description.getText().toString().contains("上海黄金交易所黄金现货延期交收"));
	}

	@Test
	public void theFourTitlesSwitchTheChartRange() {
		QuotesActivity quotes = openQuotes();
		filled(quotes);
		ViewPager pager = (ViewPager) quotes.findViewById(R.id.quotes_vpId);
		// The ranges are indexed by page number, while the titles are clicked in the order 2, 3,
		// 4, 1.
		String[] ranges = { "&DataType=Min&DataArea=1y", "&DataType=day&DataArea=1m", "&DataType=day&DataArea=3m",
				"&DataType=day&DataArea=1y" };
		int[] titles = { R.id.text2QuoId, R.id.text3QuoId, R.id.text4QuoId, R.id.text1QuoId };
		for (int i = 0; i < titles.length; i++) {
			// Gives the pages 1, 2, 3, 0 in turn. For example, i = 3 clicks text1QuoId and expects
			// page 0, whose range is Min/1y.
			int page = (i + 1) % 4;
			quotes.findViewById(titles[i]).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertTrue(charts(quotes).contains(LONDON_GOLD + SMALL + ranges[page]));
		}
	}

	@Test
	public void aSwipeOnTheChartPagerTurnsToTheNextRange() {
		QuotesActivity quotes = openQuotes();
		filled(quotes);
		ViewPager pager = (ViewPager) quotes.findViewById(R.id.quotes_vpId);
		// A drag from 10 px short of the right edge to x 10 moves forward one page, to the 1m day
		// range.
		Views.drag(pager, pager.getWidth() - 10, 50, 10, 50);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(charts(quotes).contains(LONDON_GOLD + SMALL + "&DataType=day&DataArea=1m"));
	}

	@Test
	public void refreshButtonReloadsTheTableAndTheTimerDoesOnlyWithAutoOn() throws Exception {
		QuotesActivity quotes = openQuotes();
		ListAdapter first = filled(quotes);
		int before = visits();

		quotes.findViewById(R.id.refreshImgId).performClick();
		// The adapter's identity changes when the refresh has reloaded the table. That reload also
		// counts one visit.
		AppRun.waitFor(() -> table(quotes).getAdapter() != first);
		assertEquals(11, table(quotes).getAdapter().getCount());
		assertEquals(before + 1, visits());

		// the timer's tick, with the settings' auto flag off as a new user has it
		ListAdapter second = table(quotes).getAdapter();
		// Message 19 is handled as the timer's tick. With the flag off, a second of run time
		// leaves the very same adapter and a visible table.
		quotes.handler.sendEmptyMessage(19);
		AppRun.pass(Duration.ofSeconds(1));
		assertSame(second, table(quotes).getAdapter());
		assertEquals(View.VISIBLE, table(quotes).getVisibility());

		// With both stored flags set to "Y", the same message reloads the table. The test waits
		// for a new adapter and a visible table.
		DBFactory.getDbListener(quotes).updateAutoState("Y", "Y");
		try {
			quotes.handler.sendEmptyMessage(19);
			AppRun.waitFor(() -> table(quotes).getAdapter() != second && table(quotes).getVisibility() == View.VISIBLE);
		} finally {
			// the timers of this run keep ticking after it
			DBFactory.getDbListener(quotes).updateAutoState("N", "N");
		}
	}

	@Test
	public void aPickedRowStaysHighlightedAfterRefresh() {
		QuotesActivity quotes = openQuotes();
		ListAdapter first = filled(quotes);
		// Picks row 5. After the refresh, the new adapter still draws row 5 with current_price,
		// while row 0 keeps the plain selector.
		table(quotes).performItemClick(null, 5, 5);

		quotes.findViewById(R.id.refreshImgId).performClick();
		AppRun.waitFor(() -> table(quotes).getAdapter() != first);
		ListView table = table(quotes);
		assertEquals(R.drawable.current_price, Views.background(table.getAdapter().getView(5, null, table)));
		assertEquals(R.drawable.tab_bg_quote_item_selector, Views.background(table.getAdapter().getView(0, null, table)));
	}

	@Test
	public void afterSettingsSwitchAutoOnTheTimersOwnTickReloadsTheTable() throws Exception {
		QuotesActivity quotes = openQuotes();
		ListAdapter first = filled(quotes);
		SetActivity set = InfoMenu.open(quotes, R.id.setImgId);
		// settings covers the main screen: as its onPause and onStop do, it pauses and stops its tabs
		LocalActivityManager tabs = main.getLocalActivityManager();
		tabs.dispatchPause(false);
		tabs.dispatchStop();
		try {
			// The toggle writes the flag to the stored row. The wait polls that row until isAuto
			// reads "Y".
			set.findViewById(R.id.toggleId).performClick();
			AppRun.waitFor(() -> "Y".equals(DBFactory.getDbListener(quotes).findSurfaceVar().isAuto));
			set.finish();
			// Resuming the tabs after settings closes restarts the timer. The test then waits out
			// the delay to its first tick.
			tabs.dispatchResume();
			// the first tick comes 30 s after the timer is scheduled
			Thread.sleep(30000);
			AppRun.waitFor(() -> table(quotes).getAdapter() != first && table(quotes).getVisibility() == View.VISIBLE);
		} finally {
			DBFactory.getDbListener(quotes).updateAutoState("N", "N");
		}
	}

	@Test
	public void anAnswerWithRetZeroShowsNoTable() throws Exception {
		// Starts the replacement server so visits() can be read. A second local server on any free
		// port (port 0) answers /quotes with ret 0.
		AppRun.startServer();
		int before = visits();
		HttpServer quotesServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		quotesServer.createContext("/quotes", exchange -> {
			byte[] body = "{\"ret\":0,\"data\":{\"info\":[{\"list_0\":\"伦敦金\",\"list_1\":1,\"list_2\":1,\"list_3\":1}]}}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		quotesServer.start();
		String root = System.getProperty("gold.server");
		try {
			main = AppRun.launch();
			// The server root is switched only after launch. The old value is put back in finally,
			// so later tests reach the usual server.
			System.setProperty("gold.server", "http://127.0.0.1:" + quotesServer.getAddress().getPort() + "/");
			main.findViewById(R.id.quotesBtnId).performClick();
			QuotesActivity quotes = AppRun.tab(main, "QuotesActivity");
			// With ret 0 the tab shows a toast and sets no adapter. The fill layout stays
			// INVISIBLE, yet the visit is still counted once.
			AppRun.waitFor(() -> ShadowToast.showedToast("当前无法获取数据行情!"));

			assertNull(table(quotes).getAdapter());
			assertEquals(View.INVISIBLE, quotes.findViewById(R.id.fillLayoutId).getVisibility());
			assertEquals(before + 1, visits());
		} finally {
			System.setProperty("gold.server", root);
			quotesServer.stop(0);
		}
	}
}

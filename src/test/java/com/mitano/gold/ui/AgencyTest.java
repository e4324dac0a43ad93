/*
 * Drives the dealers tab of a launched app against the local content server, with a simulated
 * location in Beijing. Tests move from the category tabs to paged dealer lists, search, the nearby
 * list sorted by distance, map screens with markers and popups, and the phone-number dialog with
 * its call intent. Helpers find the first list with data rows, read dealer names from its
 * NearAgencyModel rows, and tap the footer for the next page. Some tests build AgencyMapActivity
 * straight from an intent to check number splitting, missing coordinates, a missing SIM and a
 * server outage.
 */
package com.mitano.gold.ui;

import static com.mitano.gold.support.Views.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.mitano.gold.config.GlobleData;
import com.mitano.gold.model.NearAgencyModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.Views;

import net.jalvarex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

	@Before
	public void noFixYet() {
		// lat and lon are static and outlive a test in this JVM, so each test starts with no
		// location fix.
		GlobleData.lat = GlobleData.lon = 0;
	}

	/** The dealers tab of a freshly launched app, its categories loaded; the device is in Beijing. */
	private static AgencyActivity dealers() {
		MainActivity main = AppRun.launch();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.40);
		fix.setLatitude(39.90);
		// The fix is simulated before the dealers tab is opened.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		main.findViewById(R.id.mapBtnId).performClick();
		AgencyActivity agency = AppRun.tab(main, "MapActivity");
		// The category tabs appear only after the server's categories arrive on a pool thread.
		AppRun.waitFor(() -> ((ViewGroup) agency.findViewById(R.id.fixLayoutId)).getChildCount() > 0);
		return agency;
	}

	/** The dealers near the device, opened from the tab's 附近经销商 button. */
	private static NearBtnAgencyActivity nearMe(AgencyActivity agency) {
		agency.findViewById(R.id.btmNearTextId).performClick();
		return AppRun.next(agency);
	}

	private static ListView list(Activity a) {
		// Waits for the first list in the window that holds data rows.
		AppRun.waitFor(() -> Views.filledList(a.getWindow().getDecorView()) != null);
		return Views.filledList(a.getWindow().getDecorView());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Rows that are not NearAgencyModel, such as header and footer rows, are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof NearAgencyModel) {
				names.add(((NearAgencyModel) row).list_3);
			}
		}
		return names;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titleRestored)).getText().toString();
	}

	private static void search(View box, String words) {
		((TextView) box.findViewById(R.id.search_edittext)).setText(words);
		box.findViewById(R.id.searchBtnId).performClick();
	}

	/** Taps the list's footer, "more". */
	private static void more(ListView list) {
		// The last adapter position is the footer; the click reaches the footer view's own click
		// listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the marker of the dealer at the map's centre and reads the popup it opens. */
	private static String tapCentre(MapView map, View popup) {
		// The tap lands 2 px right of and below the exact centre of the map.
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2 + 2, map.getHeight() / 2 + 2);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2 + 2, map.getHeight() / 2 + 2);
		assertEquals(View.VISIBLE, popup.getVisibility());
		return ((TextView) popup.findViewById(R.id.popId)).getText().toString();
	}

	private static List<String> numbersOffered() {
		// Reads the numbers from the list in the most recently shown dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView numbers = (ListView) dialog.findViewById(R.id.atListViewId);
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < numbers.getAdapter().getCount(); i++) {
			offered.add((String) numbers.getAdapter().getItem(i));
		}
		return offered;
	}

	/**
	 * Builds the single-dealer map straight from an intent with the phone text under test, without
	 * going through the lists.
	 */
	private static AgencyMapActivity mapOf(String phone) {
		NearAgencyModel dealer = new NearAgencyModel();
		dealer.list_3 = "西单金店";
		dealer.list_4 = phone;
		dealer.list_6 = "北京市西城区西单北大街120号";
		dealer.list_8 = "116.3734";
		dealer.list_9 = "39.9075";
		Intent intent = new Intent().putExtra("NearAgencyModel", dealer);
		return Robolectric.buildActivity(AgencyMapActivity.class, intent).setup().get();
	}

	@Test
	public void categoryTabListsItsDealersTenAPage() {
		AgencyActivity agency = dealers();
		ViewGroup tabs = (ViewGroup) agency.findViewById(R.id.fixLayoutId);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.addAll(Views.texts((ViewGroup) tabs.getChildAt(i)));
		}
		assertEquals(Arrays.asList("北京", "天津", "上海", "广州"), shown);

		// The first category tab opens a list of that category's dealers.
		tabs.getChildAt(0).performClick();
		NearAgencyActivity beijing = AppRun.next(agency);
		ListView list = list(beijing);
		assertEquals("北京", title(beijing));
		// The first page holds 10 dealers; the footer adds a second page of 2, giving 12 in all.
		assertEquals(10, names(list).size());
		more(list);
		AppRun.waitFor(() -> names(list).size() == 12);
		assertEquals("延庆特许金店", names(list).get(11));
		// A downward drag from the top of the list refreshes it, leaving only the first page.
		drag(list, 10, 10, 10, 400);
		AppRun.waitFor(() -> names(list).size() == 10);
	}

	@Test
	public void searchMatchesNameAddressPhoneOrContact() {
		AgencyActivity agency = dealers();
		// The first search matches a contact name, the second part of a phone number, and the
		// third a district shared by three dealers.
		search(agency.getWindow().getDecorView(), "王经理");
		NearAgencyActivity found = AppRun.next(agency);
		ListView list = list(found);
		assertEquals(Arrays.asList("王府井金店"), names(list));
		search(list, "65051004");
		AppRun.waitFor(() -> names(list).equals(Arrays.asList("国贸金店")));
		search(list, "朝阳区");
		AppRun.waitFor(() -> names(list).equals(Arrays.asList("国贸金店", "望京金店", "亚运村金店")));

		NearBtnAgencyActivity near = nearMe(agency);
		ListView nearList = list(near);
		search(nearList, "特许");
		// No nearby dealer matches this word, so the screen shows the server-error toast.
		AppRun.waitFor(() -> "请求服务无效,请重试".equals(ShadowToast.getTextOfLatestToast()));
		search(nearList, "西单");
		AppRun.waitFor(() -> names(nearList).equals(Arrays.asList("西单金店")));
		// A search on the nearby screen puts the search word in the title.
		assertEquals("西单", title(near));
	}

	@Test
	public void nearMeListsTheDealersWithin20kmNearestFirst() {
		NearBtnAgencyActivity near = nearMe(dealers());
		ListView list = list(near);
		assertEquals(Arrays.asList("王府井金店", "西单金店", "国贸金店", "亚运村金店", "丰台金店"), names(list));
		List<String> distances = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof NearAgencyModel) {
				distances.add(((NearAgencyModel) row).list_10);
			}
		}
		// Distances are formatted with one decimal and a kilometre suffix.
		assertEquals(Arrays.asList("1.9公里", "2.4公里", "5.3公里", "10.3公里", "10.7公里"), distances);
		// the next page replaces this one; 通州 (21.9 km) and the dealers farther away are left out
		more(list);
		AppRun.waitFor(() -> names(list).equals(Arrays.asList("中关村金店", "望京金店", "亦庄金店", "石景山金店")));
	}

	@Test
	public void mapOfNearDealersMarksEachAndNamesTheTappedOne() {
		NearBtnAgencyActivity near = nearMe(dealers());
		list(near);
		near.findViewById(R.id.mapBtnId).performClick();
		AgencysMapActivity map = AppRun.next(near);
		MapView view = (MapView) map.findViewById(R.id.bmapViewId);
		// One marker for each of the 5 nearby dealers, and the same count is shown in the caption.
		assertEquals(5, ((OverItemsAgency) view.getOverlays().get(0)).size());
		assertEquals("总共有 5 供应商", ((TextView) map.findViewById(R.id.mapTextId)).getText().toString());
		// the map is centred on the second dealer listed
		assertEquals("西单金店\n北京市西城区西单北大街120号", tapCentre(view, AgencysMapActivity.mPopView));
	}

	@Test
	public void dealerRowOpensItsMapAndDialsTheChosenNumber() {
		AgencyActivity agency = dealers();
		((ViewGroup) agency.findViewById(R.id.fixLayoutId)).getChildAt(0).performClick();
		NearAgencyActivity beijing = AppRun.next(agency);
		ListView list = list(beijing);
		// Position getHeaderViewsCount() is the first data row.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		AgencyMapActivity map = AppRun.next(beijing);
		assertEquals("北京市东城区王府井大街138号", ((TextView) map.findViewById(R.id.mapTextId)).getText().toString());
		assertEquals("王府井金店\n北京市东城区王府井大街138号",
				tapCentre((MapView) map.findViewById(R.id.bmapViewId), AgencyMapActivity.mPopView));

		map.findViewById(R.id.telBtnId).performClick();
		// The dealer's phone field splits into two numbers; picking the second starts a call
		// intent with a tel: URI.
		assertEquals(Arrays.asList("010-65121001", "010-65121002"), numbersOffered());
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.atListViewId);
		shadowOf(numbers).performItemClick(1);
		Intent call = shadowOf(map.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65121002", call.getDataString());
	}

	@Test
	public void allDealersByGroupInFiveColumns() {
		AgencyActivity agency = dealers();
		agency.findViewById(R.id.btmAllTextId).performClick();
		NearAllAgencyActivity all = AppRun.next(agency);
		ListView list = list(all);
		ViewGroup groups = (ViewGroup) all.findViewById(R.id.signNearLayoutId);
		assertEquals(Arrays.asList("子公司", "零售中心", "北方特许零售商", "南方特许零售商"), Views.texts(groups));
		assertEquals(10, names(list).size());
		// The view for the first data row, built by the adapter.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The number column counts from 1, and several phone numbers are joined by the ideographic
		// comma.
		assertEquals(Arrays.asList("1", "王府井金店", "王经理", "010-65121001、010-65121002"), Arrays.asList(
				((TextView) row.findViewById(R.id.numId)).getText().toString(),
				((TextView) row.findViewById(R.id.agencyNameTextId)).getText().toString(),
				((TextView) row.findViewById(R.id.contacsTextId)).getText().toString(),
				((TextView) row.findViewById(R.id.contactTellId)).getText().toString()));
		int[] cells = { R.id.l1Id, R.id.l2Id, R.id.l3Id, R.id.l4Id, R.id.l5Id };
		int[] heads = { R.id.t1Id, R.id.t2Id, R.id.t3Id, R.id.t4Id, R.id.t5Id };
		// Each cell must be exactly as wide as its column heading, so the five columns line up.
		for (int i = 0; i < 5; i++) {
			assertEquals(all.findViewById(heads[i]).getWidth(), row.findViewById(cells[i]).getLayoutParams().width);
		}
		more(list);
		// The second page adds one dealer to this group's 10.
		AppRun.waitFor(() -> names(list).size() == 11);

		groups.getChildAt(2).performClick();
		// One second of looper time lets the pager settle on the third group's page.
		AppRun.pass(Duration.ofSeconds(1));
		ViewGroup pager = (ViewGroup) all.findViewById(R.id.tabNewscontent_vpId);
		ListView shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll position.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = (ListView) pager.getChildAt(i).findViewById(R.id.defListViewId);
			}
		}
		ListView page = shown;
		AppRun.waitFor(() -> names(page).equals(Arrays.asList("延庆特许金店", "和平路特许金店", "滨海特许金店")));
		// One past the header count is the second data row.
		shadowOf(page).performItemClick(page.getHeaderViewsCount() + 1);
		AgencyMapActivity map = AppRun.next(all);
		assertEquals("天津市和平区和平路200号", ((TextView) map.findViewById(R.id.mapTextId)).getText().toString());
	}

	@Test
	public void numbersAreSplitOnEachSeparator() {
		// Phone fields separated by the ideographic comma, a full-width comma, a doubled ASCII
		// comma or a space each give the same two numbers, with no empty entries.
		String[] lists = { "010-1、010-2", "010-1，010-2", "010-1,,010-2", "010-1 010-2" };
		for (String phone : lists) {
			mapOf(phone).findViewById(R.id.telLayId).performClick();
			assertEquals(phone, Arrays.asList("010-1", "010-2"), numbersOffered());
		}
		mapOf("010-3").findViewById(R.id.telLayId).performClick();
		assertEquals(Arrays.asList("010-3"), numbersOffered());
	}

	@Test
	public void noSimNoCall() {
		AgencyMapActivity map = mapOf("010-1、010-2");
		shadowOf((TelephonyManager) map.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_NOT_READY);
		map.findViewById(R.id.telBtnId).performClick();
		assertEquals(map.getString(R.string.errorSimCanReading), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void nearMeAsksForLocationWhenItIsOff() {
		AgencyActivity agency = dealers();
		// With location off, the nearby button shows a toast, and nothing is started through
		// either the activity or the application.
		shadowOf((LocationManager) agency.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		agency.findViewById(R.id.btmNearTextId).performClick();
		assertEquals("请开启定位功能", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(agency.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(agency).getNextStartedActivity());
	}

	@Test
	public void categoryTabsLieInsideTheirGrid() {
		AgencyActivity agency = dealers();
		// One second of looper time lets the grid lay out its tabs before their bounds are read.
		AppRun.pass(Duration.ofSeconds(1));
		ViewGroup tabs = (ViewGroup) agency.findViewById(R.id.fixLayoutId);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			assertTrue("tab " + i, tab.getLeft() >= 0 && tab.getTop() >= 0
					&& tab.getRight() <= tabs.getWidth() && tab.getBottom() <= tabs.getHeight());
		}
		// The first tab is placed 10 px in from the grid's left edge.
		assertEquals(10, tabs.getChildAt(0).getLeft());
	}

	@Test
	public void dealerWithoutAPlaceGetsTheToast() {
		// The dealer has no longitude or latitude; both the single map and the nearby map then
		// show the location-error toast.
		NearAgencyModel dealer = new NearAgencyModel();
		dealer.list_3 = "西单金店";
		dealer.list_6 = "北京市西城区西单北大街120号";
		Intent one = new Intent().putExtra("NearAgencyModel", dealer);
		AgencyMapActivity map = Robolectric.buildActivity(AgencyMapActivity.class, one).setup().get();
		assertTrue(ShadowToast.showedToast("获取不到位置信息,请重试"));
		// The address text is still shown when the position is missing.
		assertEquals("北京市西城区西单北大街120号", ((TextView) map.findViewById(R.id.mapTextId)).getText().toString());
		ShadowToast.reset();
		Intent near = new Intent().putParcelableArrayListExtra("tNearAgencys", new ArrayList<NearAgencyModel>(Arrays.asList(dealer)));
		Robolectric.buildActivity(AgencysMapActivity.class, near).setup();
		assertTrue(ShadowToast.showedToast("获取不到位置信息,请重试"));
	}

	@Test
	public void moreAfterAFailedMoreBringsTheNextPage() throws Exception {
		AgencyActivity agency = dealers();
		((ViewGroup) agency.findViewById(R.id.fixLayoutId)).getChildAt(0).performClick();
		NearAgencyActivity beijing = AppRun.next(agency);
		ListView list = list(beijing);
		// the server cannot be reached for a while
		AppRun.offline();
		try {
			more(list);
			AppRun.waitFor(() -> beijing.getString(R.string.ioException).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The server address is restored even if the wait times out, so later tests can reach
			// the server.
			AppRun.online();
		}
		// The failed request did not move on a page, so the next tap still brings page two and 12
		// dealers in all.
		more(list);
		AppRun.waitFor(() -> names(list).size() == 12);
		assertEquals("延庆特许金店", names(list).get(11));
	}

	@Test
	public void searchStartedWhileMoreLoadsKeepsItsResults() {
		NearBtnAgencyActivity near = nearMe(dealers());
		ListView list = list(near);
		more(list);
		search(list, "西单");
		AppRun.waitFor(() -> names(list).equals(Arrays.asList("西单金店")));
		// the nearby page asked for before the search comes in after it
		long later = System.currentTimeMillis() + 2000;
		// Gives the nearby page requested earlier two seconds to arrive, so the check below sees
		// its effect.
		AppRun.waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(Arrays.asList("西单金店"), names(list));
		assertEquals("西单", title(near));
	}
}

/*
 * Checks the database layer the app reaches through DBFactory.getDbListener: the single skin and
 * font settings row and its change notices, saved news, saved picture sets stored across two
 * tables, and the share table. Robolectric gives each test a fresh application, so each test
 * starts with empty tables.
 */
package com.mitano.gold.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBFactoryTest {

	private Context context;
	private DBListener listener;
	/**
	 * Counts the change notices that reach the observer registered in the first test.
	 */
	private int changes;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		listener = DBFactory.getDbListener(context);
	}

	@Test
	public void firstRunRowAndItsUpdatesReachObserversThroughTheProvider() {
		// The arguments fill surfaceVar, fontSize, isAuto and handler; handler is checked only
		// after updateAutoState below.
		listener.insertSurfaceVar(0, 15, "N", "N");
		SurfaceVar var = listener.findSurfaceVar();
		assertEquals(0, var.surfaceVar);
		assertEquals(15, var.fontSize);
		assertEquals("N", var.isAuto);

		// The observer is registered after the insert, so the insert's own notice is not counted;
		// the true argument also delivers notices for URIs below this one.
		context.getContentResolver().registerContentObserver(
				Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table"), true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						changes++;
					}
				});
		SurfaceVar red = new SurfaceVar();
		red.surfaceVar = 1;
		// The update reports one changed row, the single settings row.
		assertEquals(1, listener.updateSurfaceVar(red));
		listener.updateFontState(20);
		listener.updateAutoState("Y", "Y");
		// The notices are posted to a main-looper Handler, so they are counted only once the
		// looper runs; without this, changes would stay 0.
		shadowOf(Looper.getMainLooper()).idle();

		// One notice for each of the three updates.
		assertEquals(3, changes);
		// A new listener reads the row back, so the values come from storage and not from the
		// first listener.
		var = DBFactory.getDbListener(context).findSurfaceVar();
		assertEquals(1, var.surfaceVar);
		assertEquals(20, var.fontSize);
		assertEquals("Y", var.isAuto);
		assertEquals("Y", var.handler);
	}

	@Test
	public void savedNewsIsFoundAndListed() {
		NewsModel news = new NewsModel();
		news.title = "金价上涨";
		news.channelId = "n7";
		news.list_2 = "2026-12-01";
		news.list_3 = "img/n7.png";
		news.list_4 = 1;
		// The channel id is the key for the saved-news lookup, so it must be absent before the
		// insert.
		assertFalse(listener.findThisNewsIsRestore("n7"));
		assertTrue(listener.insertThisNews(news) > 0);

		assertTrue(listener.findThisNewsIsRestore("n7"));
		List<NewsModel> saved = listener.findNewsRestore();
		assertEquals(1, saved.size());
		assertEquals("金价上涨", saved.get(0).title);
		assertEquals("2026-12-01", saved.get(0).list_2);
		assertEquals("img/n7.png", saved.get(0).list_3);
		assertEquals(1, saved.get(0).list_4);
	}

	@Test
	public void savedPictureSetIsReadBackFromBothTablesById() {
		PicNewestModel listModel = new PicNewestModel();
		listModel.contentId = "p3";
		listModel.contentTitle = "熊猫金币";
		listModel.contentUrl = "img/p3.png";
		PicNewestModel detail = new PicNewestModel();
		detail.contentId = "pages/p3.html";
		detail.contentTitle = "熊猫金币 2026";
		detail.contentTime = "2026-11-30";
		detail.contentUrl = "img/p3b.png";
		assertTrue(listener.insertThisPic(listModel, detail) > 0);

		assertTrue(listener.findThisPicIsRestore("p3"));
		assertEquals("熊猫金币", listener.findPicRestore().get(0).contentTitle);
		PicNewestModel read = listener.findPicModelById("p3");
		assertEquals("熊猫金币 2026", read.contentTitle);
		assertEquals("2026-11-30", read.contentTime);
		assertEquals("img/p3b.png", read.contentUrl);
		assertEquals("pages/p3.html", read.contentId);
	}

	@Test
	public void sharedItemsAreFoundUntilCleared() {
		NewsModel news = new NewsModel();
		news.channelId = "n9";
		assertTrue(listener.insertThisNews2Share(news) > 0);
		assertTrue(listener.findThisNewsIsShared("n9"));

		// Clearing the share table removes the entry, so the lookup fails again.
		listener.deleteShareTableAllData();
		assertFalse(listener.findThisNewsIsShared("n9"));
	}
}

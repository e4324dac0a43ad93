/*
 * Opens the about screen and the new-user guide from the news tab's info menu and checks how each
 * one closes: by its back button, by a swipe to the right, or by the back key.
 */
package com.mitano.gold.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.InfoMenu;

import net.jalvarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutClosesByBackOrARightwardSwipe() {
		MainActivity main = AppRun.launch();
		NewsActivity news = AppRun.tab(main, "NewsActivity");
		AboutActivity about = InfoMenu.open(news, R.id.aboutImgId);
		assertEquals("关于", ((TextView) about.findViewById(R.id.titleRestored)).getText().toString());
		// The title bar's back button finishes the screen.
		about.findViewById(R.id.backImgRestoreId).performClick();
		assertTrue(about.isFinishing());

		// A second about screen is opened because the first one is already finishing.
		AboutActivity again = InfoMenu.open(news, R.id.aboutImgId);
		View page = again.findViewById(R.id.aboutImgId);
		// Down at x = 200 and a move left to 150 does not close the screen; a further move right
		// to 260, past the down point, does.
		touch(page, MotionEvent.ACTION_DOWN, 200);
		touch(page, MotionEvent.ACTION_MOVE, 150);
		assertFalse(again.isFinishing());
		touch(page, MotionEvent.ACTION_MOVE, 260);
		assertTrue(again.isFinishing());
	}

	@Test
	public void newUserGuideOpensAndBackClosesIt() {
		MainActivity main = AppRun.launch();
		NewUserActivity guide = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.newUserImgId);
		// The guide puts a single view into the window's content frame.
		assertEquals(1, ((ViewGroup) guide.findViewById(android.R.id.content)).getChildCount());
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}

	private static void touch(View view, int action, float x) {
		// Down time and event time are the same; y is fixed at 100, so only x varies.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
	}
}

/*
 * Tests the saved-items screen opened from a tab's menu. Saved news rows and picture sets are
 * written straight into the database, and picture files are copied into the kept folder from the
 * stub content server's data. Each test then checks what the screen lists, where each image comes
 * from and what a tap opens. The source helper tells a kept file, an app drawable and a fetched
 * picture apart through bitmap and drawable shadows. Sharing is checked offline and online through
 * StatusesAPI.POSTS, and skin observers are counted around a picture screen's life.
 */
package com.mitano.gold.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.gold.config.GlobleData;
import com.mitano.gold.db.DBFactory;
import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.support.AppRun;
import com.mitano.gold.support.InfoMenu;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.jalvarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {

	/** The folder filetmp keeps saved pictures in. */
	private final File kept = new File(Environment.getExternalStorageDirectory() + "/chinagold/tablist/restore/");

	@Test
	public void savedNewsListsWithItsPicturesAndOpensEachArticle() throws IOException {
		MainActivity main = AppRun.launch();
		// two headlines saved earlier, as the article screen saves them; only the second one's picture was kept
		saveNews(main, "n102", "央行连续第五个月增持黄金", "2013-05-20 08:10", "img/news2.png", 1);
		saveNews(main, "n103", "美元走软 贵金属全线上涨", "2013-05-19 21:45", "img/news3.png", 0);
		// Only news3.png is copied. news2.png is missing, so the first row must fetch its picture.
		keep("news3.png");

		// Opens the saved screen through the news tab's menu; the menu popup is closed afterwards.
		RestoreActivity restore = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.resoteImgId);
		assertFalse(GlobleData.POPUPWINDOW.isShowing());
		ListView list = (ListView) restore.findViewById(R.id.restoreListId);
		// Waits for both rows and for news2.png to appear in the kept folder, which happens once
		// the missing picture is fetched and written there.
		AppRun.waitFor(() -> list.getChildCount() == 2 && new File(kept, "news2.png").exists());

		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		assertEquals("央行连续第五个月增持黄金", text(first, R.id.newsItemTitleTextViewId));
		assertEquals("2013-05-20 08:10", text(first, R.id.newsItemTimeTextViewId));
		// The kind passed to saveNews decides the label. Kind 1 shows the label, while kind 0
		// leaves it INVISIBLE and keeps its space.
		assertEquals("图片", text(first, R.id.newsTitleTypeBtnId));
		assertEquals(View.VISIBLE, first.findViewById(R.id.newsTitleTypeBtnId).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.newsTitleTypeBtnId).getVisibility());
		// The second row's image is decoded from the kept file, so source returns that file's
		// path.
		assertEquals(new File(kept, "news3.png").getPath(), source((ImageView) second.findViewById(R.id.newsItemRightImgId)));
		// the first one's picture is fetched from the server (it was kept above), shown in place of the placeholder
		AppRun.waitFor(() -> "fetched".equals(source((ImageView) first.findViewById(R.id.newsItemRightImgId))));

		// Tapping row 0 starts the article screen. The intent carries the saved NewsModel and type
		// 4.
		shadowOf(list).performItemClick(0);
		Intent article = shadowOf(restore).getNextStartedActivity();
		assertEquals(NewsItemWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("n102", ((NewsModel) article.getParcelableExtra("NewsModel")).channelId);
		assertEquals(4, article.getIntExtra("type", 0));
	}

	@Test
	public void savedPictureSetOpensFromItsKeptFiles() throws IOException {
		MainActivity main = AppRun.launch();
		RestoreActivity restore = savedSet(main, "pic2.png", "front2.png", "back2.png");
		GridView grid = (GridView) restore.findViewById(R.id.picGridId);
		assertEquals("熊猫金条 50克", text(grid.getChildAt(0), R.id.picTextViewId));
		// The grid cell's image is decoded from the kept pic2.png.
		assertEquals(new File(kept, "pic2.png").getPath(), source((ImageView) grid.getChildAt(0).findViewById(R.id.picImgId)));

		shadowOf(grid).performItemClick(0);
		PicRestoreItemActivity item = AppRun.next(restore);
		TextView text = (TextView) item.findViewById(R.id.readText1Id);
		AppRun.waitFor(() -> text.getText().length() > 0);
		assertEquals("熊猫金条 50克,足金999.9,附收藏证书。", text.getText().toString());
		// The item screen's first picture is decoded from the kept front2.png, so the network is
		// not needed.
		assertEquals(new File(kept, "front2.png").getPath(), source((ImageView) item.findViewById(R.id.readImg1Id)));
	}

	@Test
	public void aSavedSetSharedWhileItsFrontPictureCannotBeFetchedIsSharedOnceItCan() throws IOException {
		// Only the grid picture is kept. The item screen must fetch the front picture.
		RestoreActivity restore = savedSet(AppRun.launch(), "pic2.png"); // the front picture was never kept
		GridView grid = (GridView) restore.findViewById(R.id.picGridId);
		// online() sits in finally, so the network comes back even if an assertion above fails.
		AppRun.offline();
		try {
			shadowOf(grid).performItemClick(0);
			PicRestoreItemActivity item = AppRun.next(restore);
			View front = item.findViewById(R.id.readImg1Id);
			AppRun.waitFor(() -> Boolean.TRUE.equals(front.getTag())); // the fetch has failed
			item.findViewById(R.id.weiboImgId).performClick();
			// Sharing while the front picture is missing ends in the failure toast, and nothing is
			// posted.
			AppRun.waitFor(() -> "分享失败!".equals(ShadowToast.getTextOfLatestToast()));
			item.findViewById(R.id.backImgPicId).performClick();
		} finally {
			AppRun.online();
		}

		shadowOf(grid).performItemClick(0); // online again: the front picture is fetched and kept, then shared
		PicRestoreItemActivity item = AppRun.next(restore);
		File front = new File(kept, "front2.png");
		// Back online, the fetched front picture is written to the kept folder before the share.
		AppRun.waitFor(front::isFile);
		// Remembers the post count, so the share just made is at index posts. Its picture bytes
		// must equal the stub's front2.png.
		int posts = StatusesAPI.POSTS.size();
		item.findViewById(R.id.weiboImgId).performClick();
		AppRun.waitFor(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/data/img/front2.png").toPath()),
				StatusesAPI.POSTS.get(posts).pic);
	}

	@Test
	public void aClosedSavedSetStopsWatchingTheSkin() throws IOException {
		RestoreActivity restore = savedSet(AppRun.launch(), "pic2.png", "front2.png", "back2.png");
		// Counts skin observers before the item screen opens. The count rises by one while it
		// shows and falls back once it is destroyed.
		int watching = AppRun.skinObservers();
		shadowOf((GridView) restore.findViewById(R.id.picGridId)).performItemClick(0);
		ActivityController<PicRestoreItemActivity> item = AppRun.nextController(restore);
		TextView text = (TextView) item.get().findViewById(R.id.readText1Id);
		AppRun.waitFor(() -> text.getText().length() > 0); // the set shown
		assertEquals(watching + 1, AppRun.skinObservers());
		item.get().findViewById(R.id.backImgPicId).performClick();
		item.pause().stop().destroy(); // the host ends the finished screen
		assertEquals(watching, AppRun.skinObservers());
	}

	@Test
	public void nothingSavedSaysSoOnBothPages() {
		MainActivity main = AppRun.launch();
		RestoreActivity restore = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.resoteImgId);
		// Switches to the pictures page. Each page's empty text is looked up under the parent of
		// its own list or grid, since both use the id clickRefreshId.
		restore.findViewById(R.id.textPic2).performClick();
		TextView newsEmpty = (TextView) ((View) restore.findViewById(R.id.restoreListId).getParent()).findViewById(R.id.clickRefreshId);
		TextView picEmpty = (TextView) ((View) restore.findViewById(R.id.picGridId).getParent()).findViewById(R.id.clickRefreshId);
		AppRun.waitFor(() -> picEmpty.getVisibility() == View.VISIBLE);

		assertEquals("暂无收藏", newsEmpty.getText().toString());
		assertEquals(View.VISIBLE, newsEmpty.getVisibility());
		assertEquals("暂无收藏", picEmpty.getText().toString());
		restore.findViewById(R.id.backImgRestoreId).performClick();
		// The back button finishes the saved screen.
		assertTrue(restore.isFinishing());
	}

	@Test
	public void savedNewsWithoutPictureShowsThePlaceholder() throws IOException {
		MainActivity main = AppRun.launch();
		// A news row with no thumbnail path and kind 0.
		saveNews(main, "n104", "上海金交所调整保证金比例", "2013-05-19 15:00", "", 0);
		keep("news1.png"); // another saved picture: the folder is there

		RestoreActivity restore = InfoMenu.open(AppRun.tab(main, "NewsActivity"), R.id.resoteImgId);
		ListView list = (ListView) restore.findViewById(R.id.restoreListId);
		AppRun.waitFor(() -> list.getChildCount() == 1);
		// With no picture path, the row shows an app drawable, so source returns "resource".
		assertEquals("resource", source((ImageView) list.getChildAt(0).findViewById(R.id.newsItemRightImgId)));
	}

	private static void saveNews(MainActivity main, String id, String title, String time, String thumb, int kind) {
		NewsModel news = new NewsModel();
		news.channelId = id;
		news.title = title;
		news.list_2 = time;
		news.list_3 = thumb;
		news.list_4 = kind;
		// The test fails here if the insert returns -1.
		assertNotEquals(-1, DBFactory.getDbListener(main).insertThisNews(news));
	}

	/**
	 * The saved-pictures page from the pictures tab's menu, showing the set saved earlier from the picture
	 * screen (its list entry and its detail) with the given pictures kept.
	 */
	private RestoreActivity savedSet(MainActivity main, String... pictures) throws IOException {
		// The list entry holds id, title and grid picture. The detail reuses the same fields as
		// the other tests read them back: contentTitle holds the page, contentId the text,
		// contentTime the front picture and contentUrl the back picture.
		PicNewestModel set = new PicNewestModel();
		set.contentId = "p02";
		set.contentTitle = "熊猫金条 50克";
		set.contentUrl = "img/pic2.png";
		PicNewestModel detail = new PicNewestModel();
		detail.contentTitle = "page/picset.html";
		detail.contentId = "熊猫金条 50克,足金999.9,附收藏证书。";
		detail.contentTime = "img/front2.png";
		detail.contentUrl = "img/back2.png";
		DBFactory.getDbListener(main).insertThisPic(set, detail);
		for (String picture : pictures) {
			keep(picture);
		}

		// Switches to the pictures tab first, so its menu opens the saved screen. textPic2 then
		// turns to the pictures page, and the wait lasts until the one saved set is drawn.
		main.findViewById(R.id.photoImgBtnId).performClick();
		RestoreActivity restore = InfoMenu.open(AppRun.tab(main, "PictureActivity"), R.id.resoteImgId);
		restore.findViewById(R.id.textPic2).performClick();
		GridView grid = (GridView) restore.findViewById(R.id.picGridId);
		AppRun.waitFor(() -> grid.getChildCount() == 1);
		return restore;
	}

	private void keep(String name) throws IOException {
		// Files.copy without options throws FileAlreadyExistsException when the target exists, so
		// a name can be kept only once per test.
		kept.mkdirs();
		Files.copy(new File("stubs/contentserver/data/img", name).toPath(), new File(kept, name).toPath());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Where an image's picture comes from: the path of a kept file, a drawable of the app, or fetched. */
	private static String source(ImageView image) {
		Drawable drawable = image.getDrawable();
		// A bitmap created from a path came from a kept file. Otherwise a drawable with a resource
		// id above 0 is an app drawable. Anything else, such as a bitmap built from downloaded
		// bytes, counts as fetched.
		if (drawable instanceof BitmapDrawable && shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath() != null) {
			return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath();
		}
		return shadowOf(drawable).getCreatedFromResId() > 0 ? "resource" : "fetched";
	}
}

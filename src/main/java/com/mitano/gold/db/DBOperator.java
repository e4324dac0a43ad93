/*
 * Carries out the reads and writes on the app's SQLite tables through a DataBaseHelper. Each
 * method opens a handle into the shared db field and runs its query or insert. It then closes the
 * cursor and the handle, and returns model objects, a flag or a row id. The three settings updates
 * write to surface_table through a ContentResolver at a fixed content URI, opening and closing the
 * local handle around that call. Concurrent calls on one instance share the db field, and only
 * close is synchronized.
 */
package com.mitano.gold.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database per call and closes it before returning.
 */
public class DBOperator {

	private DataBaseHelper helper;
	private SQLiteDatabase db;// 声明数据库变量
	private Context context;

	/**
	 * helper always starts null, so every new DBOperator creates its own DataBaseHelper.
	 */
	public DBOperator(Context context) {
		this.context = context;
		if (helper == null) {
			helper = new DataBaseHelper(context);
		}
	}

	/**
	 * Does something only when a handle is open. In that case it closes the handle and the helper
	 * and clears both fields.
	 */
	public synchronized void close() {
		if (db != null && helper != null && db.isOpen()) {
			db.close();
			helper.close();
			helper = null;
			db = null;
		}
	}

	/**
	 * 插入表明右上角变色 数据
	 * */
	public void insertSurfaceVar(int yellow, int midFont, String auto) {
		// Each call adds another surface_table row, and findSurfaceVar reads only the first row.
		// insert returns -1 on failure, and that result is not kept here.
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("yellow", yellow);
		values.put("font", midFont);
		values.put("auto", auto);
		db.insert("surface_table", null, values);
		db.close();
	}

	/**
	 * 更新表明右上角数据
	 * */
	public int updateSurfaceVar(SurfaceVar surfaceVar) {
		db = helper.getReadableDatabase();
		ContentResolver provider = context.getApplicationContext()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("yellow", surfaceVar.surfaceVar);
		Uri resUri = Uri
				.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		// The selection and its arguments are null, so no row filter is sent to the provider
		// registered for this URI.
		int update = provider.update(resUri, values, null, null);
		db.close();
		return update;
	}

	/**
	 * 查询表明右上角数据
	 * */
	public SurfaceVar findSurfaceVar() {
		SurfaceVar var;
		// 数据库对象
		db = helper.getReadableDatabase();
		String findSql = "SELECT * FROM surface_table";
		Cursor cursor = db.rawQuery(findSql, null);
		var = new SurfaceVar();
		// Only the first row is read. When the table is empty, the returned SurfaceVar keeps its
		// default field values.
		if (cursor != null && cursor.moveToNext()) {
			// 查询列名，get(int index)
			int yellow = cursor.getInt(cursor.getColumnIndexOrThrow("yellow"));
			int fontSize = cursor
					.getInt(cursor.getColumnIndexOrThrow("font"));
			String handler = cursor.getString(cursor
					.getColumnIndexOrThrow("handler"));
			String auto = cursor.getString(cursor
					.getColumnIndexOrThrow("auto"));
			var.surfaceVar = yellow;
			var.fontSize = fontSize;
			var.isAuto = auto;
			var.handler = handler;
		}
		cursor.close();
		db.close();
		return var;
	}

	/**
	 * 插入数据
	 * */
	public long insertThisPic(PicNewestModel picModel, PicNewestModel modelPic) {
		// 数据库对象
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("contentTitle", picModel.contentTitle);
		cv.put("contentId", picModel.contentId);
		cv.put("contentUrl", picModel.contentUrl);
		// The two inserts run without a transaction, and this first result is not checked. The
		// returned id therefore reflects only the pic_table insert, which is -1 if it failed.
		db.insert("pic_tabTable", null, cv);

		ContentValues cv1 = new ContentValues();
		// The detail row is keyed by the album's contentId so that findPicModelById can find it.
		// For example, insertThisPic(album with id "7", picture p) followed by
		// findPicModelById("7") returns p's title, time, url and id.
		cv1.put("contentId", picModel.contentId);
		cv1.put("pic_contentTitle", modelPic.contentTitle);
		cv1.put("pic_front", modelPic.contentTime);
		cv1.put("pic_back", modelPic.contentUrl);
		cv1.put("pic_content", modelPic.contentId);
		long rowId = db.insert("pic_table", null, cv1);
		db.close();
		return rowId;
	}

	/**
	 * 插入新闻数据
	 * */
	public long insertThisNews(NewsModel newsModel) {
		// 数据库对象
		db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("title", newsModel.title);
		cv.put("time", newsModel.list_2);
		cv.put("imageUrl", newsModel.list_3);
		// channelId is stored as contentId, the key used by the news lookups. The column has no
		// uniqueness constraint, so inserting the same news twice adds two rows.
		cv.put("contentId", newsModel.channelId);
		cv.put("type", newsModel.list_4);
		long rowId = db.insert("news_table", null, cv);
		db.close();
		return rowId;
	}

	/**
	 * 查询此图片是否被恢复
	 * */
	public boolean findThisPicIsRestore(String contentId) {
		boolean found = false;
		// 数据库对象
		db = helper.getReadableDatabase();
		String sql = "contentId=?";
		String[] values = new String[] { contentId };
		Cursor cursor = db.query("pic_tabTable", null, sql, values, null, null,
				null);
		// Any matching row sets found to true. Zero rows leave it false, and duplicate rows still
		// give true.
		while (cursor.moveToNext()) {
			found = true;
		}
		cursor.close();
		db.close();
		return found;
	}

	/**
	 * 查询此新闻是否被恢复
	 * */
	public boolean findThisNewsIsRestore(String contentId) {
		boolean found = false;
		// 数据库对象
		db = helper.getReadableDatabase();
		// Matches news_table rows whose contentId equals the argument, using the same any-row rule
		// as the picture check above.
		String sql = "contentId=?";
		String[] values = new String[] { contentId };
		Cursor cursor = db.query("news_table", null, sql, values, null, null,
				null);
		while (cursor.moveToNext()) {
			found = true;
		}
		cursor.close();
		db.close();
		return found;
	}

	/**
	 * 查询是否恢复数据
	 * */
	public List<PicNewestModel> findPicRestore() {
		List<PicNewestModel> listPics;
		// 数据库对象
		db = helper.getReadableDatabase();
		Cursor cursor = db
				.query("pic_tabTable", null, null, null, null, null, null);
		listPics = new ArrayList<PicNewestModel>();
		// Only contentId, contentTitle and contentUrl are set on each model. An empty table gives
		// an empty list rather than null.
		while (cursor.moveToNext()) {
			PicNewestModel modelTab = new PicNewestModel();
			String contentTitle = cursor.getString(cursor
					.getColumnIndexOrThrow("contentTitle"));
			String contentUrl = cursor.getString(cursor
					.getColumnIndexOrThrow("contentUrl"));
			String contentId = cursor.getString(cursor
					.getColumnIndexOrThrow("contentId"));
			modelTab.contentId = contentId;
			modelTab.contentTitle = contentTitle;
			modelTab.contentUrl = contentUrl;
			listPics.add(modelTab);
		}
		cursor.close();
		db.close();
		return listPics;
	}

	/**
	 * 查询是否恢复数据
	 * */
	public PicNewestModel findPicModelById(String contentId) {
		PicNewestModel modelPic;
		// 数据库对象
		db = helper.getReadableDatabase();
		String sql = "contentId=?";
		String[] values = new String[] { contentId };
		Cursor cursor = db.query("pic_table", null, sql, values, null, null,
				null);
		modelPic = new PicNewestModel();
		// If several rows share contentId, only the first in cursor order is used. If none match,
		// the model's fields stay unset.
		if (cursor.moveToNext()) {
			String pic_contenttitle = cursor.getString(cursor
					.getColumnIndexOrThrow("pic_contentTitle"));
			String pic_front = cursor.getString(cursor
					.getColumnIndexOrThrow("pic_front"));
			String pic_back = cursor.getString(cursor
					.getColumnIndexOrThrow("pic_back"));
			String pic_content = cursor.getString(cursor
					.getColumnIndexOrThrow("pic_content"));
			modelPic.contentTitle = pic_contenttitle;
			modelPic.contentTime = pic_front;
			modelPic.contentUrl = pic_back;
			modelPic.contentId = pic_content;
		}
		cursor.close();
		db.close();
		return modelPic;
	}

	/**
	 * 查找所有模块数据
	 * */
	public List<NewsModel> findNewsRestore() {
		List<NewsModel> listNews;
		// 数据库对象
		db = helper.getReadableDatabase();
		Cursor cursor = db
				.query("news_table", null, null, null, null, null, null);
		listNews = new ArrayList<NewsModel>();
		while (cursor.moveToNext()) {
			NewsModel modelTab = new NewsModel();
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String time = cursor.getString(cursor
					.getColumnIndexOrThrow("time"));
			String imgUrl = cursor.getString(cursor
					.getColumnIndexOrThrow("imageUrl"));
			String contentId = cursor.getString(cursor
					.getColumnIndexOrThrow("contentId"));
			// type was stored from list_4 into a text-affinity column, and getInt turns it back
			// into an int.
			int type = cursor
					.getInt(cursor.getColumnIndexOrThrow("type"));
			modelTab.title = title;
			modelTab.list_2 = time;
			modelTab.list_3 = imgUrl;
			modelTab.list_4 = type;
			modelTab.channelId = contentId;
			listNews.add(modelTab);
		}
		cursor.close();
		db.close();
		return listNews;
	}

	public void updateFontState(int fontSize) {
		db = helper.getReadableDatabase();
		ContentResolver provider = context.getApplicationContext()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("font", fontSize);
		Uri resUri = Uri
				.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		// Uses the same provider URI as updateSurfaceVar but sends only the font column.
		provider.update(resUri, values, null, null);
		db.close();
	}

	public void updateAutoState(String handler, String auto) {
		db = helper.getReadableDatabase();
		ContentResolver provider = context.getApplicationContext()
				.getContentResolver();
		ContentValues values = new ContentValues();
		// Both columns are sent together, so passing null for either one sends null for that
		// column.
		values.put("handler", handler);
		values.put("auto", auto);
		Uri resUri = Uri
				.parse("content://com.mitano.golder.provider.providers.surface/surface_table");
		provider.update(resUri, values, null, null);
		db.close();
	}

	/**
	 * 查询此新闻是否被收藏
	 * */
	public boolean findThisNewsIsShared(String contentId) {
		boolean found = false;
		// 数据库对象
		db = helper.getReadableDatabase();
		String sql = "contentId=?";
		String[] values = new String[] { contentId };
		Cursor cursor = db.query("shared_table", null, sql, values, null, null,
				null);
		// A news item counts as shared when any shared_table row holds its contentId.
		while (cursor.moveToNext()) {
			found = true;
		}
		cursor.close();
		db.close();
		return found;
	}

	public long insertThisNews2Share(NewsModel newsModel) {
		// 数据库对象
		db = helper.getWritableDatabase();
		ContentValues cv1 = new ContentValues();
		cv1.put("contentId", newsModel.channelId);
		// Only contentId is written, so imageUrl and contentUrl stay null in this row.
		long rowId = db.insert("shared_table", null, cv1);
		db.close();
		return rowId;
	}

	/**
	 * If helper and db are both set, it reopens db from the existing helper when the handle is
	 * closed. If either one is null, it builds a new helper and opens a new handle.
	 */
	private void invalidateDb() {
		if (helper != null && db != null) {
			if (db != null && !db.isOpen()) {
				db = helper.getReadableDatabase();
			}
		} else {
			helper = new DataBaseHelper(context);
			db = helper.getReadableDatabase();
		}
	}

	public void deleteShareTableAllData() {
		db = helper.getWritableDatabase();
		// Removes every row but keeps the table. With no rows left, SQLite starts new _id values
		// again from 1.
		String deleteSql = "delete" + " from  shared_table";
		db.execSQL(deleteSql);
		db.close();
	}

}

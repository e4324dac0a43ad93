/*
 * Holds the CREATE TABLE statements that DataBaseHelper runs the first time the database file is
 * created. Each statement uses IF NOT EXISTS, so running it against a table that already exists
 * changes nothing.
 */
package com.mitano.gold.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表
 */
public class DBCreateTable {

	/**
	 * Every column except _id is declared varchar, which gives it text affinity in SQLite.
	 * Integers written to yellow and font are therefore kept as text, and getInt converts them
	 * back when they are read.
	 */
	public static void createSurfaceTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS surface_table("
				+ "_id integer primary key," + "font varchar," + "auto varchar,"
				+ "handler varchar," + "yellow varchar)");
	}

	/**
	 * contentId holds the album id the row was saved under; pic_content holds the picture's own
	 * id.
	 */
	public static void createPicTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS pic_table("
				+ "_id integer primary key," + "contentId varchar,"
				+ "pic_content varchar," + "pic_contentTitle varchar,"
				+ "pic_front varchar," + "pic_back varchar)");
	}

	public static void createTabPicTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS pic_tabTable("
				+ "_id integer primary key," + "contentTitle varchar,"
				+ "contentId varchar," + "contentUrl varchar)");
	}

	public static void createNewsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS news_table("
				+ "_id integer primary key," + "title varchar,"
				+ "time varchar," + "imageUrl varchar," + "contentId varchar,"
				+ "type varchar)");
	}

	public static void createSharedTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS shared_table("
				+ "_id integer primary key," + "imageUrl varchar,"
				+ "contentId varchar," + "contentUrl varchar)");
	}
}

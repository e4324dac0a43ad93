/*
 * Opens the database named in DataConfig at its version and creates all five tables when the file
 * is first made.
 */
package com.mitano.gold.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context) {
		super(context, DataConfig.DATABASE_NAME, null,
				DataConfig.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DBCreateTable.createSurfaceTable(db);
		DBCreateTable.createTabPicTable(db);
		DBCreateTable.createPicTable(db);
		DBCreateTable.createNewsTable(db);
		DBCreateTable.createSharedTable(db);
	}

	/**
	 * Runs when DATABASE_VERSION goes above the stored version. The empty body leaves the existing
	 * tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

/*
 * Each overload builds a new DBModel, so every caller gets its own DBOperator and helper; the
 * booleans go to the model unchanged.
 */
package com.mitano.gold.db;

import android.content.Context;

public class DBFactory {

	public static DBListener getDbListener(Context context) {
		return new DBModel(context);
	}

	public static DBListener getDbListener(Context context, boolean isFindPos) {
		return new DBModel(context, isFindPos);
	}
	
	public static DBListener getDbListener(Context context, boolean isCommit, boolean isClosed) {
		return new DBModel(context, isCommit, isClosed);
	}

}

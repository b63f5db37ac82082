/*
 * Opens the version-1 "searchHistoryManager" database and creates its searchHistory table on first
 * use; onUpgrade is empty, so version changes leave the schema as it is.
 */
package com.prisario.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SearchHistoryDbHelper extends SQLiteOpenHelper {

	public SearchHistoryDbHelper(Context context) {
		super(context, "searchHistoryManager", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE searchHistory (id INTEGER PRIMARY KEY,url TEXT,title TEXT,time INT,num BIGINT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

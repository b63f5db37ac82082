/*
 * Opens the version-1 "historyManager" database and creates its history table on first use;
 * onUpgrade is empty, so version changes leave the schema as it is.
 */
package com.prisario.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDbHelper extends SQLiteOpenHelper {

	public HistoryDbHelper(Context context) {
		super(context, "historyManager", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY,url TEXT,title TEXT,time INT,num BIGINT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

/*
 * Creates and upgrades the forecasts.db SQLite file at schema version 3, which holds the
 * search_city, weather_city and common_city tables.
 */
package yong.desk.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CityDbHelper extends SQLiteOpenHelper {

	public CityDbHelper(Context context) {
		super(context, "forecasts.db", null, 3);
	}

	private static void createSearchTable(SQLiteDatabase db) {
		db.execSQL("create table search_city (_id integer primary key autoincrement, city_name text not null)");
	}

	private static void createCommonTable(SQLiteDatabase db) {
		db.execSQL("create table common_city (_id integer primary key autoincrement, common_city_name text not null)");
	}

	public final void onCreate(SQLiteDatabase db) {
		createSearchTable(db);

		db.execSQL("create table weather_city (_id integer primary key autoincrement, city_name text not null, city_lat text, city_lon text)");
		createCommonTable(db);
	}

	/**
	 * An upgrade from version 1 drops weather_city and runs onCreate to build all three tables.
	 * From version 2 only search_city and common_city are added, which leaves the weather_city
	 * rows intact. Any other old version changes nothing.
	 */
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			db.execSQL("DROP TABLE IF EXISTS weather_city");
			onCreate(db);
		} else if (oldVersion == 2) {
			createSearchTable(db);
			createCommonTable(db);
		}
	}
}

/*
 * Reads and writes the three city tables of CityDbHelper's database. Every public method opens a
 * database handle from the helper and closes it, along with any cursor, through closeQuietly in a
 * finally block, so no connection is held between calls. Exceptions raised inside the try blocks
 * are printed or ignored instead of propagated, which leaves empty lists or unchanged tables.
 */
package yong.desk.weather.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.weather.model.WeatherEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class WeatherCityDao {

	private CityDbHelper dbHelper;

	public WeatherCityDao(Context context) {
		this.dbHelper = new CityDbHelper(context);
	}

	/**
	 * Accepts nulls so it can run in finally blocks where opening the database or running the
	 * query may have failed before assignment.
	 */
	private static void closeQuietly(SQLiteDatabase db, Cursor cursor) {
		if (cursor != null)
			cursor.close();
		if (db != null)
			db.close();
	}

	/**
	 * Matches city_name anywhere in its text: the condition "har" becomes the pattern %har% and
	 * matches "harbin". The condition is bound as a parameter, but any % or _ inside it still acts
	 * as a LIKE wildcard.
	 */
	public final ArrayList searchCities(String condition) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList result = new ArrayList();
		try {
			db = this.dbHelper.getReadableDatabase();
			cursor = db.query("search_city",
					new String[] { "city_name" }, "city_name like ?",
					new String[] { "%" + condition + "%" }, null,
					null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					result.add(cursor.getString(0));
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
		return result;
	}

	/**
	 * Inserts the city only if no weather_city row has exactly the same name, so repeated calls
	 * with one name leave a single row; the lat and lon of an existing row are not updated.
	 */
	public final void insertWeatherCity(String name, String lat, String lon) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.dbHelper.getWritableDatabase();

			String sql = "select * from weather_city where city_name = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });

			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
        db.close();
        return;
      }

			ContentValues values = new ContentValues();
			values.put("city_name", name);
			values.put("city_lat", lat);
			values.put("city_lon", lon);
			db.insert("weather_city", null, values);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, cursor);
		}
	}

	/**
	 * All inserts run in one transaction: if any insert throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back every row of this batch. Duplicate names are not
	 * filtered here.
	 */
	public final void insertSearchCities(ArrayList cityList) {
		SQLiteDatabase db = null;
		try {
			db = this.dbHelper.getWritableDatabase();
			db.beginTransaction();
			Iterator iter = cityList.iterator();
			while (iter.hasNext()) {
				db.execSQL("insert into search_city (city_name) values (?)",
						new Object[] { String.valueOf((String) iter.next()) });
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			closeQuietly(db, null);
		}
	}

	/**
	 * Returns true only when the query succeeds and finds zero rows; if any exception is caught
	 * inside the try, the initial false is returned.
	 */
	public final boolean isSearchTableEmpty() {
		boolean isEmpty = false;
		Cursor cursor = null;
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		try {
			cursor = db.query("search_city", null, null, null, null,
					null, null);

			if ((cursor != null) && (cursor.getCount() > 0)) {
        isEmpty = false;
        return isEmpty;
      }

			isEmpty = true;
		} catch (Exception e) {

		} finally {
			closeQuietly(db, cursor);
		}
		return isEmpty;
	}

	/**
	 * Builds each WeatherEntity from weather_city with just its name, latitude and longitude, in
	 * the order the query returns the rows; no other fields are set here.
	 */
	public final ArrayList loadWeatherCities() {
		SQLiteDatabase db = null;
		ArrayList cities = new ArrayList();
		Cursor c = null;
		try {
			db = this.dbHelper.getReadableDatabase();
			c = db.query("weather_city", null, null, null, null, null,
					null);
			if (c != null) {

				while (c.moveToNext()) {
					WeatherEntity weatherEntity = new WeatherEntity();

					weatherEntity.setCityName(c.getString(c
							.getColumnIndex("city_name")));
					weatherEntity.setLocLat(c.getString(c
							.getColumnIndex("city_lat")));
					weatherEntity.setLocLon(c.getString(c
							.getColumnIndex("city_lon")));

					cities.add(weatherEntity);
				}

				c.close();
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, c);
		}

		return cities;
	}

	/**
	 * Deletes every weather_city row with exactly this name; a name with no matching row changes
	 * nothing.
	 */
	public final void deleteWeatherCity(String name) {
		SQLiteDatabase db = null;
		try {
			db = this.dbHelper.getWritableDatabase();
			db.delete("weather_city", "city_name=?", new String[] { String.valueOf(name) });
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	public final ArrayList loadCommonCities() {
		SQLiteDatabase db = null;
		ArrayList cities = new ArrayList();
		Cursor c = null;
		try {
			db = this.dbHelper.getReadableDatabase();
			c = db.query("common_city", null, null, null, null, null,
					null);
			if (c != null) {
				while (c.moveToNext()) {
					cities.add(c.getString(c
							.getColumnIndex("common_city_name")));
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, c);
		}

		return cities;
	}

	/**
	 * Uses the same existence check as insertWeatherCity, so common_city holds each name at most
	 * once when names are inserted through this method.
	 */
	public final void insertCommonCity(String name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();

			String sql = "select * from common_city where common_city_name = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });

			int count = cursor.getCount();
			cursor.close();

			if (count > 0) {
        db.close();
        return;
      }

			db.execSQL("insert into common_city (common_city_name) values (?)",
					new Object[] { String.valueOf(name) });
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}

	/**
	 * Removes all common_city rows with exactly this name.
	 */
	public final void deleteCommonCity(String name) {
		SQLiteDatabase db = null;
		try {
			db = this.dbHelper.getWritableDatabase();
			db.delete("common_city", "common_city_name=?", new String[] { String.valueOf(name) });
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}
	}
}

package com.lb.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库工具类
 */
public final class DbUtils {

    /**
     * Closes the cursor and the database; either may be null.
     */
    public static void close(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}

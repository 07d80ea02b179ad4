/*
 * Stores one absolute time in milliseconds in a one-row SQLite table, written and read through the
 * shared DatabaseHelper under _id 1.
 */
package com.airpush.pushes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ap.DatabaseHelper;
import com.ap.SdkLog;
import com.ap.SdkUtils;

final class DelayStore {
    /**
     * Static, but only the constructor assigns it, so an instance must exist before getDelay or
     * setDelay is called.
     */
    private static String tableName;
    DelayStore() {
        // Built from the class name and a fixed salt, so the name is the same on every run and the
        // table made earlier is found again.
        tableName = "n" + SdkUtils.digest(getClass().getCanonicalName(), "lDQMGNNC7i16FyTu2eiAG");
        DatabaseHelper sqLiteHelper = DatabaseHelper.getInstance();
        try {
            sqLiteHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS "+ tableName + " (_id INTEGER PRIMARY KEY , b INTEGER)");
        } finally {
            // Each getInstance is paired with release in a finally block, so the helper is
            // released even when the statement fails.
            sqLiteHelper.release();
        }
    }

    static long getDelay() {
        DatabaseHelper sqLiteHelper = DatabaseHelper.getInstance();
        Cursor cursor = null;
        try {
            cursor = sqLiteHelper.getDatabase().query(tableName, new String[]{"b"}, "_id = ?", new String[]{"1"}, null, null, null);
            // Returns 0 when no time has been stored yet.
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("b"));
            }
            else
                return 0;
        } finally {
            if (cursor != null)
                cursor.close();
            sqLiteHelper.release();
        }
    }

    static void setDelay(long mills) {
        SdkLog.isEnabled();
        new StringBuilder("Notification delay setted to current moment + ").append((mills - System.currentTimeMillis()) / 1000).append(" secs");
        DatabaseHelper sqLiteHelper = DatabaseHelper.getInstance();
        try {
            ContentValues values = new ContentValues();
            values.put("_id", 1);
            values.put("b", mills);
            // CONFLICT_REPLACE overwrites the row with _id 1, so later calls replace the stored
            // time and never add rows.
            sqLiteHelper.getDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            sqLiteHelper.release();
        }
    }

}

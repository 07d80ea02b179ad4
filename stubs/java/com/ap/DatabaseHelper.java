// Stand-in for the AirPush SDK's DatabaseHelper: the SDK's SQLite database, opened while in use.
package com.ap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private int users;

    private DatabaseHelper(Context context) {
        super(context, "ap_sdk.db", null, 1);
    }

    /** Called by ApSdk.init; the tables are created by their users. */
    static synchronized void init(Context context) {
        instance = new DatabaseHelper(context);
    }

    public static synchronized DatabaseHelper getInstance() {
        return instance;
    }

    /** Each call is paired with release(); the database closes when the last user releases it. */
    public synchronized SQLiteDatabase getDatabase() {
        users++;
        return getWritableDatabase();
    }

    public synchronized void release() {
        if (users > 0 && --users == 0) {
            close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

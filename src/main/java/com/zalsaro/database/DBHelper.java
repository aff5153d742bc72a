/*
 * Gives the whole app one open helper for zalsaro.db, created lazily on the application context
 * the first time getInstance is called. The tables are made in onCreate.
 */
package com.zalsaro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsaro.HSApplication;

/**
 * 应用数据库zalsaro.db：接口缓存（json_cache）和搜索历史（search_history）
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zalsaro.db";
    private static final int DB_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create a helper.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(HSApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE url column allows at most one cached row per address; inserting the same url
        // again breaks the constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS json_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT UNIQUE, content TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

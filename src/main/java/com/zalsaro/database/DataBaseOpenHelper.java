/*
 * Keeps one SQLiteOpenHelper per database name in a static map, so every caller that asks for the
 * same name shares one helper and its connection. When the database file is first created, the
 * helper runs the supplied SQL statements. The insert, delete and query wrappers open the database
 * lazily through getWritableDatabase or getReadableDatabase and pass their arguments straight
 * through to SQLiteDatabase.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称打开的数据库，首次创建时执行给定的建表语句；每个数据库名一个实例
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Keyed only by database name and touched only inside the synchronized getInstance, so lookup
     * and insert happen as one step.
     */
    private static final Map<String, DataBaseOpenHelper> instances = new HashMap<>();

    private final List<String> createSqls;

    private DataBaseOpenHelper(Context context, String name, int version, List<String> createSqls) {
        super(context, name, null, version);
        this.createSqls = createSqls;
    }

    /**
     * A second call with a name already in the map returns the cached helper and ignores its
     * version and createSqls; asking for version 2 after version 1 still gives the version-1
     * helper. The application context is stored so the helper outlives any Activity that asked for
     * it.
     */
    public static synchronized DataBaseOpenHelper getInstance(Context context, String name, int version,
                                                              List<String> createSqls) {
        DataBaseOpenHelper helper = instances.get(name);
        if (helper == null) {
            helper = new DataBaseOpenHelper(context.getApplicationContext(), name, version, createSqls);
            instances.put(name, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in list order, so a table must be created before any statement that
        // refers to it; a null list leaves the new database empty.
        if (createSqls != null) {
            for (String sql : createSqls) {
                db.execSQL(sql);
            }
        }
    }

    /**
     * A higher version runs no statements here, so existing tables keep the schema they were
     * created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}

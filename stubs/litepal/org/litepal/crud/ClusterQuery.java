/*
 * LitePal 1.x (org.litepal.crud) working replacement: a query built by chained calls
 * (where, order, limit) and run by find, findFirst or count. The where clause keeps its
 * '?' placeholders; the values go to SQLite as parameters.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    String[] mConditions;

    private String mOrder;

    private String mLimit;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        mOrder = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, mLimit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        DataSupport.ensureTable(db, modelClass);
        String where = DataSupport.whereClause(mConditions);
        String sql = "SELECT COUNT(*) FROM " + DataSupport.tableName(modelClass)
                + (where == null ? "" : " WHERE " + where);
        Cursor cursor = db.rawQuery(sql, DataSupport.whereArgs(mConditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        SQLiteDatabase db = LitePal.getDatabase();
        // Creates or widens the table first, so a class missing from litepal.xml can be queried
        // too. In LitePal such a class has no table, and the query fails.
        DataSupport.ensureTable(db, modelClass);
        Cursor cursor = db.query(DataSupport.tableName(modelClass), null, DataSupport.whereClause(mConditions),
                DataSupport.whereArgs(mConditions), null, null, mOrder, limit);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(DataSupport.fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

/*
 * Reads and writes reply texts by request key in the json_cache table. load fills a CacheData with
 * the stored text and its save time, or leaves both at their defaults when no row exists; callers
 * then parse it with getJson and check isExpired to decide whether to fetch again. save stamps the
 * current time and writes the row with SQLite replace, and remove deletes the rows for the key.
 */
package com.zalsaro.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalsaro.database.DBHelper;
import com.zalsaro.network.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据的本地缓存，存于DBHelper的json_cache表：每个请求（UrlHelper.getUserUrl()，
 * 不含data_ver和公共参数）一行，记录返回的JSON文本和保存时间
 */
public class LocalJsonCache {

    /**
     * 缓存保存超过10分钟即需要从网络更新
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000L;

    /**
     * With no row, time stays 0, so isExpired is true for a missing entry.
     */
    public static class CacheData {
        public String content = "";
        public long time;

        /**
         * 缓存的JSON，没有缓存或无法解析时为空对象
         */
        public JSONObject getJson() {
            if (!TextUtils.isEmpty(content)) {
                try {
                    return new JSONObject(content);
                } catch (JSONException e) {
                    // A text that does not parse is logged and treated like no cache, giving an
                    // empty object.
                    e.printStackTrace();
                }
            }
            return new JSONObject();
        }

        public boolean isExpired() {
            // For example, a reply saved 9 minutes ago is still fresh, while one saved 11 minutes
            // ago is expired.
            return System.currentTimeMillis() - time > EXPIRE_TIME;
        }
    }

    public static CacheData load(UrlHelper helper) {
        CacheData data = new CacheData();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("json_cache", new String[]{"content", "time"}, "url = ?",
                new String[]{helper.getUserUrl()}, null, null, null);
        try {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                data.content = cursor.getString(0);
                data.time = cursor.getLong(1);
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    public static void save(UrlHelper helper, String content) {
        ContentValues values = new ContentValues();
        values.put("url", helper.getUserUrl());
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        // replace inserts the row, or replaces an existing row when it conflicts on a unique key
        // of the table.
        DBHelper.getInstance().getWritableDatabase().replace("json_cache", null, values);
    }

    public static void remove(UrlHelper helper) {
        DBHelper.getInstance().getWritableDatabase().delete("json_cache", "url = ?",
                new String[]{helper.getUserUrl()});
    }
}

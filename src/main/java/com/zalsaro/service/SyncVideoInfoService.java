/*
 * Collects pending playback records from VideoInfoManager, packs them into one JSON array sent as
 * the "data" parameter of a single HttpHelper request, and on success deletes them up to the
 * highest record_id read. The syncing flag is shared between onStartCommand and the request
 * callbacks, so no second upload starts while one is in flight. When the user is logged out, no
 * rows come back, or the request fails, nothing is deleted and the rows stay for a later start.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.zalsaro.HSApplication;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.videoplay.VideoInfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步视频观看记录：把 VideoInfoManager 记录表中已结束的记录上传到 video/record，上传成功后删除。
 * 未登录或没有记录时不上传，记录留到下次。
 */
public class SyncVideoInfoService extends Service {

    /**
     * 正在上传时不重复上传
     */
    private boolean syncing;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start command that arrives mid-upload is dropped without stopSelf, so the pending
        // request's callbacks decide when the service stops.
        if (syncing) {
            return START_NOT_STICKY;
        }
        if (!HSApplication.isLoggedIn()) {
            // stopSelf(startId) stops the service only if no newer start command has arrived since
            // this one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JSONArray records = new JSONArray();
        // Fills records in place and returns the largest record_id among the rows that were added.
        long lastRecordId = readRecords(records);
        if (records.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        syncing = true;
        // Fixes the boundary passed to deleteRecords at what was read now, before the request goes
        // out, rather than at whatever the table holds when the reply arrives.
        final long uploadedUntil = lastRecordId;
        UrlHelper urlHelper = new UrlHelper("video/record");
        // The whole batch travels as one JSON string, for example
        // [{"video_id":"12","speed":"1.0",...}], with every value quoted as text.
        urlHelper.addParam("data", records.toString());
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                syncing = false;
                return true;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                // Uses the id captured before the request, not a fresh read of the table.
                VideoInfoManager.getInstance().deleteRecords(uploadedUntil);
                stopSelf();
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                // 失败时记录保留，下次再上传
                stopSelf();
                return true;
            }
        });
        // START_NOT_STICKY means the system does not recreate the service after killing it; unsent
        // rows wait for the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * 读出全部记录，每个字段都以字符串上传；返回最后一条记录的行号
     */
    private long readRecords(JSONArray records) {
        // Stays 0 when the cursor is null or holds no rows.
        long lastRecordId = 0;
        Cursor cursor = VideoInfoManager.getInstance().queryRecords();
        if (cursor == null) {
            return lastRecordId;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                record.put("video_id", cursor.getString(cursor.getColumnIndex("video_id")));
                record.put("end_pos", cursor.getString(cursor.getColumnIndex("end_pos")));
                record.put("start_pos", cursor.getString(cursor.getColumnIndex("start_pos")));
                record.put("start_time", cursor.getString(cursor.getColumnIndex("start_time")));
                record.put("duration", cursor.getString(cursor.getColumnIndex("duration")));
                record.put("edit_time", cursor.getString(cursor.getColumnIndex("edit_time")));
                record.put("speed", cursor.getString(cursor.getColumnIndex("speed")));
                records.put(record);
                // Takes the maximum rather than the last row's id, so the result does not depend
                // on query order: ids 7, 3 and 5 give 7.
                lastRecordId = Math.max(lastRecordId, cursor.getLong(cursor.getColumnIndex("record_id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path after the null check, including
            // the exception path.
            cursor.close();
        }
        return lastRecordId;
    }
}

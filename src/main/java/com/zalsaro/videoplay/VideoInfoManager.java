/*
 * A singleton that turns periodic player reports into watch segments. The open segment is a JSON
 * string in preferences, saved on every report, so it survives a process restart and init closes
 * it on the next launch. endRecord moves a finished segment into a SQLite table, and queryRecords
 * and deleteRecords serve the upload. lastReportTime and pendingMillis live only in memory and are
 * reset whenever a segment starts or ends. Until init has set the context, the helper stays null,
 * so the table is never written or read.
 */
package com.zalsaro.videoplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalsaro.database.DataBaseOpenHelper;
import com.zalsaro.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放记录：播放器按秒上报正在播放的视频和位置，当前这一段观看记录保存在偏好 key_video_play_time 中；
 * endRecord 结束这一段，时长不少于4秒的记录写入本地表 video_time/videotable，由 SyncVideoInfoService 上传到 video/record。
 */
public class VideoInfoManager {

    private static final String TABLE = "videotable";
    private static final String KEY_CURRENT = "key_video_play_time";

    private static VideoInfoManager instance;

    private Context context;
    /**
     * Created lazily and kept once a context exists.
     */
    private DataBaseOpenHelper databaseHelper;
    /**
     * 上一次上报的时间（elapsedRealtime），用于累计观看时长
     */
    private long lastReportTime;
    /**
     * 当前记录未写入秒数以下的部分（毫秒）
     */
    private long pendingMillis;

    private VideoInfoManager() {
    }

    public static synchronized VideoInfoManager getInstance() {
        if (instance == null) {
            instance = new VideoInfoManager();
        }
        return instance;
    }

    /**
     * 打开记录表；上次退出时未结束的记录在这里结束
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The helper is opened before endRecord, so a segment left over from the last run can
        // still be written to the table.
        getDatabaseHelper();
        endRecord();
    }

    private DataBaseOpenHelper getDatabaseHelper() {
        if (databaseHelper == null && context != null) {
            List<String> sqls = new ArrayList<>();
            // These column names must match the keys written in endRecord. The helper opens
            // database "video_time" at version 1.
            sqls.add("create table videotable(video_id text,duration intager,start_time intager,start_pos intager,edit_time intager,speed intager,status intager,end_pos intager)");
            databaseHelper = DataBaseOpenHelper.getInstance(context, "video_time", 1, sqls);
        }
        return databaseHelper;
    }

    /**
     * 播放器上报：videoId 的当前位置（毫秒），playing 表示这段时间在播放，用于累计观看时长。
     * 换了视频时先结束上一段记录。
     */
    public synchronized void record(String videoId, int positionMs, boolean playing) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        JSONObject current = readCurrent();
        // A report for a different video closes the old segment before a new one starts.
        if (current != null && !TextUtils.equals(videoId, current.optString("videoId"))) {
            endRecord();
            current = null;
        }
        // Milliseconds become whole seconds, and negative values clamp to 0. For example, 12345 ms
        // gives 12.
        int positionSec = Math.max(0, positionMs / 1000);
        try {
            // A new segment starts with duration 0, speed fixed at 1 and a start time in
            // wall-clock seconds. Its first report adds no watch time.
            if (current == null) {
                current = new JSONObject();
                current.put("videoId", videoId);
                current.put("startTime", System.currentTimeMillis() / 1000);
                current.put("startPos", positionSec);
                current.put("duration", 0);
                current.put("speed", 1);
                lastReportTime = now;
                pendingMillis = 0;
            } else if (playing && lastReportTime > 0) {
                // 两次上报间隔过长（如切到后台）不计入观看时长
                long delta = now - lastReportTime;
                // The elapsed time builds up in milliseconds, and only whole seconds move into
                // duration. For example, gaps of 1500 ms add 1 second and keep 500, then 2000 ms
                // adds 2 seconds and keeps 0. A gap of 0 or less, or of 5000 ms or more, is
                // dropped entirely.
                if (delta > 0 && delta < 5000) {
                    pendingMillis += delta;
                    current.put("duration", current.optInt("duration") + (int) (pendingMillis / 1000));
                    pendingMillis %= 1000;
                }
            }
            current.put("endPos", positionSec);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A paused report clears the clock, so the time until the next playing report is not
        // counted. A playing report that follows a pause only restarts the clock.
        lastReportTime = playing ? now : 0;
        PrefHelper.putString(KEY_CURRENT, current.toString());
    }

    /**
     * 结束当前这一段记录：观看不少于4秒的写入记录表
     */
    public synchronized void endRecord() {
        JSONObject current = readCurrent();
        // The clock is reset even when no segment is open, so the next record call starts counting
        // fresh.
        lastReportTime = 0;
        pendingMillis = 0;
        if (current == null) {
            return;
        }
        DataBaseOpenHelper helper = getDatabaseHelper();
        // Segments under 4 seconds, for example 3, are discarded, but they are still removed from
        // preferences below.
        if (helper != null && current.optInt("duration") >= 4) {
            ContentValues values = new ContentValues();
            values.put("video_id", current.optString("videoId"));
            values.put("duration", current.optInt("duration"));
            values.put("end_pos", current.optInt("endPos"));
            values.put("start_pos", current.optInt("startPos"));
            values.put("start_time", current.optLong("startTime"));
            values.put("speed", current.optInt("speed", 1));
            // The edit time is the time the segment was written, in wall-clock seconds, while
            // start_time is the time it began.
            values.put("edit_time", (int) (System.currentTimeMillis() / 1000));
            helper.insert(TABLE, values);
        }
        PrefHelper.remove(KEY_CURRENT);
    }

    /**
     * 已结束、待上传的记录，按写入顺序；record_id 为行号
     */
    public Cursor queryRecords() {
        DataBaseOpenHelper helper = getDatabaseHelper();
        // rowid is exposed as record_id, and rows are sorted by it. "*" adds every stored column.
        // This returns null when no helper exists.
        return helper == null ? null : helper.query(TABLE, new String[]{"rowid AS record_id", "*"},
                null, null, null, null, "rowid");
    }

    /**
     * 上传成功后删除行号不大于 lastRecordId 的记录（上传期间新写入的记录保留）
     */
    public void deleteRecords(long lastRecordId) {
        DataBaseOpenHelper helper = getDatabaseHelper();
        if (helper != null) {
            // Passing the last uploaded record_id keeps every row with a higher rowid, so rows
            // written during an upload stay for the next one.
            helper.delete(TABLE, "rowid <= ?", new String[]{String.valueOf(lastRecordId)});
        }
    }

    private JSONObject readCurrent() {
        String json = PrefHelper.getString(KEY_CURRENT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // A malformed saved segment is removed, so the next report starts a new one instead of
            // failing again.
            PrefHelper.remove(KEY_CURRENT);
            return null;
        }
    }
}

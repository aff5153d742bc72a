/*
 * Keeps video download records in their own database file, video_download.db, through one lazily
 * created helper. insertVideo adds a waiting record; the download state and progress are then
 * updated by videoId. The query methods return open cursors that the caller passes to close when
 * done. Deletion works by one videoId, or by lists of video ids, file keys or course ids, each
 * turned into a single IN query.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsaro.HSApplication;

import java.util.List;

/**
 * 视频下载记录（表VideoDownloadList）。downloadState：0下载中，1暂停，2完成，3等待
 */
public class DBHelperVideoDownload extends SQLiteOpenHelper {

    private static final String DB_NAME = "video_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "VideoDownloadList";

    private static final int STATE_DOWNLOADING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_WAITING = 3;

    private static DBHelperVideoDownload instance;

    private DBHelperVideoDownload(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelperVideoDownload getInstance() {
        if (instance == null) {
            instance = new DBHelperVideoDownload(HSApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from _id, progress, size and state, every column is TEXT, including totalCount.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userId TEXT, videoId TEXT, videoName TEXT, courseId TEXT, courseName TEXT, "
                + "totalCount TEXT, courseImage TEXT, videoPath TEXT, courseTeacherName TEXT, "
                + "videoImage TEXT, videoProgress INTEGER, videoSize INTEGER, downloadState INTEGER, "
                + "file_key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * value依次为：用户id、视频id、视频名、课程id、课程名、视频总数、课程图片、视频地址、老师名、
     * 视频图片、4个"0"、file_key。新记录进度0、大小0、状态为等待
     */
    public void insertVideo(String[] value) {
        // value must have at least 10 entries. Entries 10 to 13 are ignored, since progress and
        // size are written as 0 here, and file_key comes from entry 14 only when the array has 15
        // or more entries. A 14-entry array stores an empty file_key.
        ContentValues values = new ContentValues();
        values.put("userId", value[0]);
        values.put("videoId", value[1]);
        values.put("videoName", value[2]);
        values.put("courseId", value[3]);
        values.put("courseName", value[4]);
        values.put("totalCount", value[5]);
        values.put("courseImage", value[6]);
        values.put("videoPath", value[7]);
        values.put("courseTeacherName", value[8]);
        values.put("videoImage", value[9]);
        values.put("videoProgress", 0);
        values.put("videoSize", 0L);
        values.put("downloadState", STATE_WAITING);
        values.put("file_key", value.length > 14 ? value[14] : "");
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateDownloadState(String videoId, int state) {
        ContentValues values = new ContentValues();
        values.put("downloadState", state);
        // The where clause has no userId, so every row with this videoId is changed, whichever
        // user it belongs to.
        getWritableDatabase().update(TABLE, values, "videoId = ?", new String[]{videoId});
    }

    public void updateProgress(String videoId, int progress, long videoSize) {
        ContentValues values = new ContentValues();
        values.put("videoProgress", progress);
        // The size is stored as a long, so sizes over 2 GB fit.
        values.put("videoSize", videoSize);
        getWritableDatabase().update(TABLE, values, "videoId = ?", new String[]{videoId});
    }

    /**
     * 没有下载任务在进行时，把记录中下载中、等待的视频改为暂停
     */
    public void resetDownloadStates() {
        ContentValues values = new ContentValues();
        values.put("downloadState", STATE_PAUSED);
        // Only states 0 and 3 match, so finished and already paused records are left as they are.
        getWritableDatabase().update(TABLE, values, "downloadState = ? OR downloadState = ?",
                new String[]{String.valueOf(STATE_DOWNLOADING), String.valueOf(STATE_WAITING)});
    }

    public Cursor queryVideo(String videoId) {
        // Null columns return every column; the caller owns the cursor.
        return getReadableDatabase().query(TABLE, null, "videoId = ?", new String[]{videoId},
                null, null, null);
    }

    public Cursor queryVideosByCourse(String courseId) {
        return getReadableDatabase().query(TABLE, null, "courseId = ?", new String[]{courseId},
                null, null, null);
    }

    public Cursor queryFinishedVideos(String courseId) {
        // Ordered by _id, which is the order the records were inserted.
        return getReadableDatabase().query(TABLE, null, "courseId = ? AND downloadState = ?",
                new String[]{courseId, String.valueOf(STATE_FINISHED)}, null, null, "_id");
    }

    public Cursor queryDownloadingVideos(String courseId) {
        // Here "downloading" means every state except finished: downloading, paused and waiting.
        return getReadableDatabase().query(TABLE, null, "courseId = ? AND downloadState != ?",
                new String[]{courseId, String.valueOf(STATE_FINISHED)}, null, null, "_id");
    }

    public Cursor queryUnfinished() {
        // The same condition as queryDownloadingVideos, but across all courses.
        return getReadableDatabase().query(TABLE, null, "downloadState != ?",
                new String[]{String.valueOf(STATE_FINISHED)}, null, null, "_id");
    }

    /**
     * 有已下载完成视频的课程，每个课程一行
     */
    public Cursor queryFinishedCourses() {
        // Only finished rows are grouped, one group per courseId. SQLite takes the other columns
        // from one row of each group, and ordering by MIN(_id) lists the courses by their earliest
        // finished video.
        return getReadableDatabase().query(TABLE,
                new String[]{"courseId", "courseImage", "courseName", "courseTeacherName"},
                "downloadState = ?", new String[]{String.valueOf(STATE_FINISHED)}, "courseId", null,
                "MIN(_id)");
    }

    /**
     * Removes every row with this videoId, across all users.
     */
    public void deleteVideo(String videoId) {
        getWritableDatabase().delete(TABLE, "videoId = ?", new String[]{videoId});
    }

    public void deleteVideos(List<String> videoIds) {
        deleteIn("videoId", videoIds);
    }

    public void deleteByFileKeys(List<String> fileKeys) {
        deleteIn("file_key", fileKeys);
    }

    public void deleteCourseRecords(List<String> courseIds) {
        deleteIn("courseId", courseIds);
    }

    /**
     * Clears the records of all users and courses.
     */
    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private void deleteIn(String column, List<String> values) {
        // A null or empty list returns without opening the database.
        if (values == null || values.isEmpty()) {
            return;
        }
        StringBuilder where = new StringBuilder(column).append(" IN (");
        // One placeholder per value: ["a", "b", "c"] gives "videoId IN (?, ?, ?)".
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
        }
        where.append(')');
        // The values are bound to the placeholders in list order; the column name is concatenated
        // and comes only from the three callers above.
        getWritableDatabase().delete(TABLE, where.toString(), values.toArray(new String[0]));
    }

    /**
     * 只关闭游标：db是本helper共用的连接，其他线程可能仍在使用
     */
    public void close(Cursor cursor, SQLiteDatabase db) {
        // The null and isClosed checks make a second call, or a call without a cursor, do nothing.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

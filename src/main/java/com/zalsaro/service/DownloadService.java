/*
 * Runs video downloads as a bound service, with at most two running and the rest waiting in the
 * order they were requested. startDownload on the binder registers a Task keyed by video id and
 * marks it as waiting in the download table and in the application's set of active ids.
 * startWaitingTasks then runs waiting tasks until two are running, and each running task gets its
 * own NoHttp queue and listener. When a task ends, whether by finish, pause, error or cancel, it
 * goes through removeTask, which clears the bookkeeping, writes the final state and starts the
 * next waiting task. Progress and finish are posted as sticky DownloadEvents that carry a copy of
 * the map from task number to video id.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.zalsaro.HSApplication;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频下载服务：同时下载两个视频，其余排队等待。视频保存为存储目录 .temp 下的 视频id.hs，
 * 状态和进度记录在 DBHelperVideoDownload（0 下载中，1 暂停，2 完成，3 等待），并以 DownloadEvent 通知页面。
 */
public class DownloadService extends Service {

    /**
     * startWaitingTasks checks this limit before each call to run.
     */
    private static final int MAX_RUNNING = 2;

    private static final int STATE_DOWNLOADING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_WAITING = 3;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * 视频id → 下载任务（下载中和等待中的）
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /**
     * 任务编号 → 视频id，随进度事件发出
     */
    private final Map<String, String> taskIds = new HashMap<>();
    /**
     * Task numbers start at 1 and only increase, so each task in the service's lifetime gets a
     * distinct key in taskIds.
     */
    private int nextWhat = 1;
    /**
     * Set in onDestroy so that cancel callbacks arriving during shutdown do not start waiting
     * tasks.
     */
    private boolean destroyed;

    private static class Task {
        String videoId;
        String url;
        String fileName;
        int what;
        long totalSize;
        boolean running;
        DownloadQueue queue;
    }

    public class DownloadBinder extends Binder {

        /**
         * from_detail 为 true 时 value 是新下载视频的完整信息（先写入下载记录），
         * 为 false 时 value[2] 是已有记录的视频id；url 为下载地址
         */
        public void startDownload(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            String[] value = bundle.getStringArray("value");
            String url = bundle.getString("url");
            boolean fromDetail = bundle.getBoolean("from_detail", false);
            if (value == null || TextUtils.isEmpty(url)) {
                return;
            }
            // When from_detail is true the id is value[1], otherwise value[2]; if the array is too
            // short or the id is empty, the call returns without any effect.
            String videoId = fromDetail ? (value.length > 1 ? value[1] : null) : (value.length > 2 ? value[2] : null);
            if (TextUtils.isEmpty(videoId)) {
                return;
            }
            DBHelperVideoDownload dbHelper = DBHelperVideoDownload.getInstance();
            // A record is inserted only for a request from the detail page that has no existing
            // row, so requesting the same video twice does not add a duplicate row.
            if (fromDetail && !hasRecord(dbHelper, videoId)) {
                dbHelper.insertVideo(value);
            }
            addTask(videoId, url);
        }

        public void pauseDownload(String videoId) {
            Task task = tasks.get(videoId);
            if (task == null) {
                return;
            }
            // For a running task, cancelAll may later trigger onCancel, which calls removeTask
            // again; that call returns early because removeTask below has already removed the
            // task. A waiting task has no queue and is simply dropped.
            if (task.running && task.queue != null) {
                task.queue.cancelAll();
            }
            removeTask(task, STATE_PAUSED);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // The loop runs over a copy because cancel callbacks call removeTask, which removes
        // entries from tasks.
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.queue != null) {
                task.queue.cancelAll();
            }
        }
        super.onDestroy();
    }

    private static boolean hasRecord(DBHelperVideoDownload dbHelper, String videoId) {
        Cursor cursor = dbHelper.queryVideo(videoId);
        // Existence is judged by the row count, and the cursor is closed in both cases.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    private void addTask(String videoId, String url) {
        // A repeated request for an id that is already waiting or running is ignored and keeps its
        // first address.
        if (tasks.containsKey(videoId)) {
            return;
        }
        Task task = new Task();
        task.videoId = videoId;
        task.url = url;
        task.fileName = Utils.withHsExtension(videoId);
        task.what = nextWhat++;
        tasks.put(videoId, task);
        taskIds.put(String.valueOf(task.what), videoId);
        HSApplication.getDownloadingTasks().add(videoId);
        // The task is marked as waiting first, and startWaitingTasks switches it to downloading if
        // a slot is free.
        DBHelperVideoDownload.getInstance().updateDownloadState(videoId, STATE_WAITING);
        startWaitingTasks();
    }

    private int runningCount() {
        int count = 0;
        for (Task task : tasks.values()) {
            if (task.running) {
                count++;
            }
        }
        return count;
    }

    private void startWaitingTasks() {
        for (Task task : new ArrayList<>(tasks.values())) {
            // The check is repeated on each pass because run increases the count. For example,
            // with one task running and three waiting, only the first waiting task in insertion
            // order starts.
            if (destroyed || runningCount() >= MAX_RUNNING) {
                return;
            }
            if (!task.running) {
                run(task);
            }
        }
    }

    private void run(final Task task) {
        task.running = true;
        DBHelperVideoDownload.getInstance().updateDownloadState(task.videoId, STATE_DOWNLOADING);
        // 存储目录下的 .temp，即播放页查找已下载视频的目录
        DownloadRequest request = NoHttp.createDownloadRequest(task.url, Utils.getAppTempPath(),
                task.fileName, true, false);
        // The request is registered under its file name in the application's request map until
        // removeTask removes it.
        HSApplication.getDownloadRequests().put(task.fileName, request);
        // Each task has its own queue, so cancelling one queue pauses just that video.
        task.queue = NoHttp.newDownloadQueue();
        task.queue.add(task.what, request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // A failed download is recorded as paused, in the same state as one the user
                // paused.
                removeTask(task, STATE_PAUSED);
                // 任务已结束：页面收到 on_finish 按记录重新加载，失败的视频显示为暂停
                postEvent("on_finish", null);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                task.totalSize = allCount;
                DBHelperVideoDownload.getInstance().updateProgress(task.videoId,
                        allCount > 0 ? (int) (rangeSize * 100 / allCount) : 0, allCount);
                postEvent("on_start", null);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                if (fileCount > 0) {
                    task.totalSize = fileCount;
                }
                DBHelperVideoDownload.getInstance().updateProgress(task.videoId, progress, task.totalSize);
                // For example, with totalSize 50,000,000 and progress 40, the event reports
                // 20,000,000 bytes.
                postEvent("on_progress", new OnProgressEvent(String.valueOf(what), progress,
                        task.totalSize * progress / 100, task.totalSize));
            }

            @Override
            public void onFinish(int what, String filePath) {
                // The progress is set to 100 before the state changes to finished, so the record
                // shows the download as complete whatever the last progress value was.
                DBHelperVideoDownload.getInstance().updateProgress(task.videoId, 100, task.totalSize);
                removeTask(task, STATE_FINISHED);
                postEvent("on_finish", null);
            }

            @Override
            public void onCancel(int what) {
                // Both pause and shutdown arrive here; the record becomes paused and no event is
                // posted.
                removeTask(task, STATE_PAUSED);
            }
        });
    }

    /**
     * 任务结束（完成、暂停或失败）：记录状态，移出任务列表，开始下一个等待的任务
     */
    private void removeTask(Task task, int state) {
        // The early return makes repeated end callbacks for the same task harmless, for example
        // onCancel after pauseDownload.
        if (tasks.remove(task.videoId) == null) {
            return;
        }
        taskIds.remove(String.valueOf(task.what));
        task.running = false;
        if (task.queue != null) {
            task.queue.stop();
        }
        HSApplication.getDownloadRequests().remove(task.fileName);
        HSApplication.getDownloadingTasks().remove(task.videoId);
        DBHelperVideoDownload.getInstance().updateDownloadState(task.videoId, state);
        // The slot freed above lets the next waiting task start here.
        startWaitingTasks();
        if (tasks.isEmpty()) {
            HSApplication.setAllDownloadsDone(false);
        }
    }

    private void postEvent(String tag, Object data) {
        // The map is copied so that later changes to taskIds do not alter an event already posted,
        // and postSticky keeps the latest event for subscribers that register later.
        Map<String, String> params = new HashMap<>(taskIds);
        EventBus.getDefault().postSticky(new DownloadEvent(tag, data, params));
    }
}

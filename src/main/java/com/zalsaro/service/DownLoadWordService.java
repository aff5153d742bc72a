/*
 * Downloads the dictionary archive into the download directory as a bound service and reports each
 * stage by posting events on the default EventBus. A client binds, calls startDownload on the
 * binder, and listens for the events. The downloading flag lets one download run at a time and is
 * cleared on error, finish or cancel. Unbinding cancels everything in the queue, and destroying
 * the service also stops the queue and drops it.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 词库下载：把词库压缩包下载到下载目录，进度以 OnStartEvent/OnProgressEvent/OnFinishEvent 等事件发出，
 * 下载页收到 OnFinishEvent 后解压并导入单词库。解除绑定时取消下载，再次下载时断点续传。
 */
public class DownLoadWordService extends Service {

    private static final String FILE_NAME = "h_dict.zip";

    private final DownloadBinder binder = new DownloadBinder();
    private DownloadQueue downloadQueue;
    private boolean downloading;

    public class DownloadBinder extends Binder {

        public void startDownload(String url) {
            // A call made while a download is running, or one with an empty address, is ignored.
            if (downloading || TextUtils.isEmpty(url)) {
                return;
            }
            downloading = true;
            if (downloadQueue == null) {
                // The queue is created on first use and reused for later downloads until onDestroy
                // drops it.
                downloadQueue = NoHttp.newDownloadQueue();
            }
            DownloadRequest request = NoHttp.createDownloadRequest(url, Utils.getDownloadDir(), FILE_NAME, true, false);
            // Every download uses request number 0; since only one can be active at a time, the
            // listener needs no number to tell them apart.
            downloadQueue.add(0, request, downloadListener);
        }
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        // Holds the last known total size, set in onStart and replaced by any positive count in
        // onProgress; it is used to turn a percentage into bytes.
        private long totalSize;

        @Override
        public void onDownloadError(int what, Exception exception) {
            downloading = false;
            EventBus.getDefault().post(new OnDownloadErrorEvent());
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            totalSize = allCount;
            EventBus.getDefault().post(new OnStartEvent(rangeSize, allCount));
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            if (fileCount > 0) {
                totalSize = fileCount;
            }
            // The downloaded bytes are estimated from the percentage: with totalSize 2,000,000 and
            // progress 25, the event reports 500,000 of 2,000,000.
            EventBus.getDefault().post(new OnProgressEvent(String.valueOf(what), progress,
                    totalSize * progress / 100, totalSize));
        }

        @Override
        public void onFinish(int what, String filePath) {
            downloading = false;
            EventBus.getDefault().post(new OnFinishEvent(filePath));
        }

        @Override
        public void onCancel(int what) {
            downloading = false;
            EventBus.getDefault().post(new OnCancelEvent());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cancelling on unbind means that when the last client unbinds, the transfer stops and
        // onCancel resets the flag.
        cancel();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        cancel();
        if (downloadQueue != null) {
            downloadQueue.stop();
            downloadQueue = null;
        }
        super.onDestroy();
    }

    private void cancel() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }
}

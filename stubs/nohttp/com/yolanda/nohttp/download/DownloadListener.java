/*
 * NoHttp 1.1.x (com.yolanda.nohttp.download) working replacement: the callbacks of a download,
 * all called on the main thread.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume  true when the download goes on from a partly written file
     * @param rangeSize bytes already on disk when it starts
     * @param allCount  the whole file size, 0 if the server does not tell
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  0..100
     * @param fileCount the whole file size
     */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}

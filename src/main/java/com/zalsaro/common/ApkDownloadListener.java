package com.zalsaro.common;

import android.content.Context;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

/**
 * Follows the download of a new app version started by Utils.downloadApk. When the file is
 * complete the install screen opens if installWhenDone was asked for; a failed download is told to
 * the user. Either way the request leaves the running-downloads map, where it was put under its
 * file name.
 */
public class ApkDownloadListener implements DownloadListener {

    private final Context context;
    private final String fileName;
    private final String url;
    private final boolean installWhenDone;

    public ApkDownloadListener(Context context, String fileName, String url, boolean installWhenDone) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.installWhenDone = installWhenDone;
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        HSApplication.getDownloadRequests().remove(fileName);
        CustomToast.show(R.string.download_error_network);
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
    }

    @Override
    public void onFinish(int what, String filePath) {
        HSApplication.getDownloadRequests().remove(fileName);
        if (installWhenDone) {
            Utils.installApk(context, filePath);
        }
    }

    @Override
    public void onCancel(int what) {
        HSApplication.getDownloadRequests().remove(fileName);
    }
}

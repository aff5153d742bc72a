/*
 * Shows one file from an intent url. When the file is already in the download folder it offers to
 * open it; otherwise it downloads the file with NoHttp, shows percent progress and opens it when
 * done. onCreate resolves the url and the target path. startDownload queues a request whose
 * listener switches the screen between the downloading, downloaded and failed states. The single
 * action button repeats onCreate's check, opening a file that is present and downloading one that
 * is missing, and onDestroy cancels anything still queued.
 */
package com.zalsaro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

/**
 * 文件下载（资料、试卷等，路由 file）：把 url 指向的文件下载到资料目录（FileManageActivity 列出的目录），
 * 完成后用系统应用打开。已下载过的文件直接打开。
 */
public class FileDownloadActivity extends CommonActivity {

    /**
     * Downloads go into this folder under Utils.getDocsRootPath().
     */
    private static final String FOLDER = "下载";

    private TextView stateView;
    private ProgressBar progressBar;
    private Button actionButton;
    private DownloadQueue downloadQueue;
    private String fileUrl;
    private String filePath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_download;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("文件下载");
        }
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            CustomToast.show("url is empty!");
            finish();
            return;
        }
        // A path on the app's server gets the base url and the common request parameters.
        fileUrl = url.startsWith("http://") || url.startsWith("https://") ? url : new UrlHelper(url).getQueryUrl();
        // Uri.getPath leaves out the query, so parameters appended to the url do not end up in the
        // file name.
        String fileName = Utils.getFileName(Uri.parse(fileUrl).getPath());
        // The folder path is joined to the name directly, with no separator added here.
        filePath = Utils.getDocsPath(FOLDER) + fileName;

        TextView nameView = (TextView) findViewById(R.id.tv_file_name);
        nameView.setText(fileName);
        stateView = (TextView) findViewById(R.id.tv_download_state);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        actionButton = (Button) findViewById(R.id.btn_file_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at click time, because a download may have finished or
                // failed after onCreate.
                if (Utils.fileExists(filePath)) {
                    openFile();
                } else {
                    startDownload();
                }
            }
        });
        if (Utils.fileExists(filePath)) {
            showDownloaded();
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Without a network no request is made, and the failed state lets the user retry with the
        // button.
        if (!Utils.isNetworkAvailable(this)) {
            showFailed();
            return;
        }
        stateView.setText("正在下载…");
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Disabled while downloading so a second tap cannot queue another request; showDownloaded
        // or showFailed enables it again.
        actionButton.setEnabled(false);
        File file = new File(filePath);
        DownloadRequest request = NoHttp.createDownloadRequest(fileUrl, file.getParent(), file.getName(), true, false);
        request.setCancelSign(this);
        // One queue is created on the first download and reused by retries, so onDestroy has a
        // single queue to stop.
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        downloadQueue.add(0, request, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                showFailed();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                progressBar.setProgress(progress);
                stateView.setText("正在下载… " + progress + "%");
            }

            @Override
            public void onFinish(int what, String path) {
                // The path the download reports replaces the planned one, so the text shown and
                // the file opened are the ones actually written.
                filePath = path;
                showDownloaded();
                openFile();
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    private void showDownloaded() {
        progressBar.setVisibility(View.GONE);
        stateView.setText("已下载到：" + filePath);
        actionButton.setText("打开文件");
        actionButton.setEnabled(true);
    }

    private void showFailed() {
        progressBar.setVisibility(View.GONE);
        stateView.setText("下载失败，请检查网络后重试");
        actionButton.setText("重新下载");
        actionButton.setEnabled(true);
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file uri with the MIME type that Utils.getMimeType derives from the path lets the
        // system pick a viewer for that kind of file.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), Utils.getMimeType(filePath));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.show("没有可以打开该文件的应用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when no download was ever started, for example when the file already
        // existed or there was no network.
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
            downloadQueue.stop();
        }
    }
}

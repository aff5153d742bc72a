/*
 * Shows a two-button dialog, as its own activity, about starting pending video downloads. The type
 * extra picks the message: 0 gives a WiFi prompt, 1 the not-WiFi string, and any other value
 * leaves the layout's text. Download starts the shared NoHttp download queue. For each pending
 * request held in HSApplication, it then looks up the video's stored path and starts the download
 * service with it. Cancel empties those pending requests, and both buttons then finish the
 * activity.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadRequest;

import java.util.Map;

public class DialogActivity extends Activity {

    /**
     * Stays -1 when the launching Intent has no type extra, and then no message is set.
     */
    private int downloadType = -1;

    // views
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private View middleView;

    private DBHelperVideoDownload dbHelper;

    /**
     * 设置提示文字以及下载、取消按钮
     */
    private void setupDialog() {
        if (downloadType == 0) {
            messageView.setText("当前处于WiFi网络环境！是否开启全部下载？");
        } else if (downloadType == 1) {
            messageView.setText(R.string.toast_not_wifi);
        }

        messageView.setGravity(Gravity.LEFT);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText("下载");
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, DownloadRequest> map = HSApplication.getDownloadRequests();
                NoHttp.getDownloadQueueInstance().start();
                if (map.size() > 0) {
                    for (String id : map.keySet()) {
                        // Each key must contain .hs, and the video id is the text before its first
                        // occurrence, so 42.hs gives 42; a key without .hs would make substring(0,
                        // -1) throw.
                        String videoId = id.substring(0, id.indexOf(".hs"));
                        Cursor cursor = dbHelper.queryVideo(videoId);
                        // Only the first matching row is used; if the database has no row for the
                        // id, the user is told to download by hand and the loop moves on.
                        if (cursor != null && cursor.moveToNext()) {
                            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_detail", false);
                            // The value array carries 0, 1 and the video id as strings, and url
                            // holds the stored path, for the service that HSApplication starts.
                            bundle.putStringArray("value", new String[]{0 + "", 1 + "", videoId});
                            bundle.putString("url", videoPath);
                            HSApplication.startDownloadService(bundle);
                        } else {
                            CustomToast.show("数据异常！请手动下载！");
                        }
                        // The cursor is closed on both branches, so each pass releases its query.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // The activity finishes whether or not any request was found or started.
                DialogActivity.this.finish();
            }
        });
        middleView.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, DownloadRequest> map = HSApplication.getDownloadRequests();
                if (map.size() > 0) {
                    for (String id : map.keySet()) {
                        map.remove(id);
                    }
                }
                DialogActivity.this.finish();
            }
        });

        middleView.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, DownloadRequest> map = HSApplication.getDownloadRequests();
                if (map.size() > 0) {
                    // Emptying the shared map drops every pending download request before the
                    // dialog closes.
                    map.clear();
                }
                DialogActivity.this.finish();
            }
        });
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.positive);
        negativeButton = (Button) findViewById(R.id.negative);
        middleView = findViewById(R.id.middle_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // Taps outside the window do not close it, so the user must choose a button.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        downloadType = intent.getIntExtra("type", -1);
        // Views are bound before setupDialog, which writes to them; dbHelper is set before any
        // Download tap can read it.
        bindViews();
        dbHelper = DBHelperVideoDownload.getInstance();
        setupDialog();
    }
}

/*
 * Shows the current user's finished video downloads, read from the download database, and lets the
 * user select and delete them in an edit mode. onCreate reads the uid extra, binds the views, and
 * then fills videoEntities. The adapter holds that same list by reference, so each reload clears
 * and refills it and a notifyDataSetChanged is enough to redraw. Edit mode means the per-entity
 * editing flag together with the operation area's visibility, and the edit button toggles both.
 * Deletion removes the cache files, the in-memory entries and the database rows together, and a
 * sticky download event triggers a reload while the screen is started.
 */
package com.zalsaro.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.VideoFinishAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已下载完成的本地视频列表
 */
public class VideoFinishActivity extends CommonActivity implements View.OnClickListener, OnClickDeleteListener {

    private ListView listView;  //视频列表

    private View pauseAllView;     //全部暂停

    /**
     * Tapping this view toggles edit mode in onClick.
     */
    private View editAllView;

    /**
     * Holds the select-all and delete controls. It is visible only in edit mode, and the event
     * handler reads its visibility to restore the editing flags after a reload.
     */
    private View operationArea;

    private View chooseAllView;

    /**
     * Select-all box. The choose-all click reads its checked state as the current select-all
     * state, so it must stay in sync with the entities' selected flags.
     */
    private CheckBox checkBox;

    private TextView deleteBtn;

    private TextView deleteAllBtn;
    private TextView sdcardTotalView;
    private TextView sdcardAvailableView;

    private VideoFinishAdapter adapter;

    private String uid;

    /**
     * The adapter keeps this exact instance. loadVideos only creates it when it is null and
     * otherwise clears it, so replacing it elsewhere would detach the list from the adapter.
     */
    public ArrayList<VideoEntity> videoEntities;  //全部的视频实体
    /**
     * Scratch list that is reused for each delete. It is always a different object from
     * videoEntities, which deleteVideos requires.
     */
    private ArrayList<VideoEntity> selectedVideos;

    private DBHelperVideoDownload dbHelper;

    /**
     * Outside edit mode a tap only shows a one-button notice dialog and never plays anything. In
     * edit mode the tap flips that row's selection and recomputes the select-all box.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //editStatus 是否处于编辑状态，不能立刻播放，要进行选中的状态
            if (!videoEntities.get(position).isEditing()) {
                //提示从课程中播放
                CustomDialog.Builder builder = new CustomDialog.Builder(VideoFinishActivity.this);
                builder.setMessage("\u8bf7\u4ece\u201c\u6211\u7684\u8bfe\u7a0b\u201d\u4e2d\u8fdb\u5165\u64ad\u653e\u89c6\u9891\uff01").setPositiveButton("\u786e\u5b9a", null).create().show();
            } else {
                //editStatus = true ,因为不同状态，对checkbox的响应不一样
                VideoEntity entity = videoEntities.get(position);

                // Toggles the selection, so tapping the same row twice returns it to its earlier
                // state.
                if (entity.isSelected()) {
                    entity.setSelected(false);
                } else {
                    entity.setSelected(true);
                }
                //变化就通知适配器更新
                adapter.notifyDataSetChanged();

                //改变全选状态
                int chooseCount = 0;
                // Adds one for each selected entry and subtracts one for each unselected entry, so
                // the total equals the list size only when no entry is unselected. With 3 videos
                // and 2 selected the total is 2 - 1 = 1, so the box is cleared. With all 3
                // selected the total is 3, so the box is checked.
                for (VideoEntity videoEntity : videoEntities) {
                    if (videoEntity.isSelected()) {
                        chooseCount++;
                    } else {
                        chooseCount--;
                    }
                }

                //如果看到当前选中的个数等于所有下载视频的个数
                if (chooseCount == videoEntities.size()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }


        }
    };


    /**
     * Must run after initViews because it sets the adapter on listView. The adapter receives the
     * same list object that later reloads refill.
     */
    private void setupAdapter() {
        //加载需要展示的数据
        loadVideos();
        //创建适配器
        adapter = new VideoFinishAdapter(videoEntities, getContext(), this);
        //为listView注册适配器
        listView.setAdapter(adapter);

    }

    /**
     * Expects exactly two entries, total first and available second. A null result or any other
     * size hides the available view and shows an error text centred in the total view instead.
     */
    private void updateStorageInfo() {
        ArrayList<String> storageInfo = Utils.getStorageSizes(HSApplication.getAppContext());
        if (storageInfo != null && storageInfo.size() == 2 && sdcardTotalView != null && sdcardAvailableView != null) {
            sdcardTotalView.setText("\u5168\u90e8\uff1a" + storageInfo.get(0));
            sdcardAvailableView.setText("\u53ef\u7528\uff1a" + storageInfo.get(1));
        } else {
            if (sdcardAvailableView != null && sdcardTotalView != null) {
                sdcardAvailableView.setVisibility(View.GONE);
                sdcardTotalView.setText("\u5185\u5b58\u5361\u5f02\u5e38");
                sdcardTotalView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Clears and reuses the existing list because the adapter keeps a reference to it. Every
     * reload resets each entry's selected and editing flags to false. With an empty uid nothing is
     * queried, the list stays empty, and a toast is shown.
     */
    private void loadVideos() {
        if (videoEntities != null) {
            videoEntities.clear();
        } else {
            videoEntities = new ArrayList<>();
        }
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }

        if (!TextUtils.isEmpty(uid)) {
            //查找数据库中的数据
            Cursor cursor = dbHelper.queryFinishedVideos(uid);
            // A null cursor ends the loop at once, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                //创建实体接收数据
                VideoEntity finishDownloadVideoEntity = new VideoEntity();
                //遍历游标
                finishDownloadVideoEntity.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                finishDownloadVideoEntity.setName(cursor.getString(cursor.getColumnIndex("videoName")));
                Logger.e("video image == " + cursor.getString(cursor.getColumnIndex("videoImage")));
                finishDownloadVideoEntity.setVideoImage(cursor.getString(cursor.getColumnIndex("videoImage")));
                finishDownloadVideoEntity.setVideoSize(cursor.getLong(cursor.getColumnIndex("videoSize")));
                finishDownloadVideoEntity.setFileKey(cursor.getString(cursor.getColumnIndex("file_key")));
                finishDownloadVideoEntity.setSelected(false);
                finishDownloadVideoEntity.setEditing(false);
                videoEntities.add(finishDownloadVideoEntity);
            }
            // The cursor is closed only after all rows have been copied into entities.
            if (cursor != null) {
                cursor.close();
            }

        } else {
            CustomToast.show(R.string.go_buy_toast);
        }

        // Runs on every load, including the empty-uid case, so the storage figures refresh with
        // each reload.
        updateStorageInfo();
    }


    /**
     * The ListView shows emptyView by itself whenever the adapter has no rows, which also covers
     * the case where every video has been deleted.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_download_container);
        //列表为空时显示的布局
        View emptyView = findViewById(R.id.ll_empty_layout);
        listView.setOnItemClickListener(itemClickListener);
        listView.setEmptyView(emptyView);
        pauseAllView = findViewById(R.id.rl_download_pauseAll);
        pauseAllView.setVisibility(View.GONE);
        //编辑按钮对应的id
        editAllView = findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);

        operationArea = findViewById(R.id.ll_operation_area);

        chooseAllView = findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.ckb_operation_checkBtn);
        deleteBtn = (TextView) findViewById(R.id.tv_delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteAllBtn = (TextView) findViewById(R.id.tv_delete_all);
        deleteAllBtn.setOnClickListener(this);

        sdcardTotalView = (TextView) findViewById(R.id.tv_sdcard_total);
        sdcardAvailableView = (TextView) findViewById(R.id.tv_sdcard_available);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_finish;
    }

    /**
     * Adapter callback that delegates to deleteVideos, so the adapter must pass a list other than
     * videoEntities.
     */
    @Override
    public void onDelete(ArrayList videoEntities) {
        deleteVideos(videoEntities);
    }

    /**
     * The argument must be a different list from this.videoEntities, because entries are removed
     * from that list while the argument is indexed. Files are deleted one by one, then the
     * database rows go in one call keyed by video id. An empty argument changes nothing.
     */
    public void deleteVideos(ArrayList<VideoEntity> videoEntities) {
        if (videoEntities.size() > 0) {
            //集合作为dbHelper的删除条件
            ArrayList<String> keys = new ArrayList<>();
            for (int i = 0; i < videoEntities.size(); i++) {
                VideoEntity videoEntity = videoEntities.get(i);
                //key
                String videoId = videoEntity.getVideoId();
                keys.add(videoId);
                // The cache for each video is deleted before its entry leaves the displayed list.
                Utils.deleteVideoCache(videoId, true);
                //不在显示数据
                this.videoEntities.remove(videoEntity);
            }
            //集合不为空就删除数据库中的数据
            if (keys.size() > 0) {
                // A single database call removes all the collected ids.
                dbHelper.deleteVideos(keys);
            }

            //通知转配器更新数据
            adapter.notifyDataSetChanged();
        }

        // The select-all box is cleared only once the list is empty. Otherwise it keeps its
        // current state.
        if (this.videoEntities != null && this.videoEntities.size() == 0) {
            checkBox.setChecked(false);
        }


    }


    @Override
    public void onClick(View v) {
        // Flips each entity's editing flag on its own and toggles the operation area. With an
        // empty list only the area toggles.
        if (v == editAllView) {
            //切换编辑状态
            for (int i = 0; i < videoEntities.size(); i++) {
                VideoEntity videoEntity = videoEntities.get(i);
                if (videoEntity.isEditing()) {
                    videoEntity.setEditing(false);
                } else {
                    videoEntity.setEditing(true);
                }
            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v == chooseAllView) {
            //根据全选框当前状态切换全选/全不选
            if (!checkBox.isChecked()) {
                //全选状态
                for (int i = 0; i < videoEntities.size(); i++) {
                    videoEntities.get(i).setSelected(true);
                }
                checkBox.setChecked(true);
            } else {
                //取消全选
                for (int i = 0; i < videoEntities.size(); i++) {
                    videoEntities.get(i).setSelected(false);
                }
                checkBox.setChecked(false);
            }
            //通知适配器
            adapter.notifyDataSetChanged();
        } else if (v == deleteBtn) {
            // The list is cleared before it is rebuilt, so a selection from an earlier delete does
            // not linger.
            if (selectedVideos == null) {
                selectedVideos = new ArrayList<>();
            } else {
                selectedVideos.clear();
            }

            for (int i = 0; i < videoEntities.size(); i++) {
                VideoEntity entity = videoEntities.get(i);
                if (entity.isSelected()) {
                    selectedVideos.add(entity);
                }
            }
            // The confirmation dialog cannot be cancelled, so the user must press yes or no. If
            // nothing is selected, only a toast is shown.
            if (selectedVideos.size() > 0) {

                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("\u786e\u5b9a\u5220\u9664\u6240\u9009\u4e2d\u7684\u89c6\u9891\uff1f");
                builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideos(selectedVideos);
                    }
                });
                builder.setCancelable(false);
                builder.setNegativeButton("\u5426", null);
                builder.create().show();

            } else {
                CustomToast.show("\u8bf7\u9009\u62e9\u9700\u8981\u5220\u9664\u7684\u89c6\u9891");
            }
        } else if (v == deleteAllBtn) {

            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("\u786e\u5b9a\u8981\u5168\u90e8\u5220\u9664\uff1f");
            builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Entries are collected only when the user confirms, so the copy reflects the
                    // list at that moment. As a separate list it also satisfies deleteVideos.
                    if (selectedVideos == null) {
                        selectedVideos = new ArrayList<>();
                    } else {
                        selectedVideos.clear();
                    }

                    for (int i = 0; i < videoEntities.size(); i++) {
                        VideoEntity entity = videoEntities.get(i);
                        selectedVideos.add(entity);
                    }
                    deleteVideos(selectedVideos);
                }
            });
            builder.setCancelable(false);
            builder.setNegativeButton("\u5426", null);
            builder.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u672c\u5730\u89c6\u9891");
        // A missing or empty uid extra leads loadVideos to show a toast and an empty list.
        uid = getIntent().getStringExtra("uid");
        //初始化控件
        initViews();
        //创建适配器，并且设置给listView
        setupAdapter();
    }


    /**
     * Because the subscription is sticky, the last posted DownloadEvent is delivered again each
     * time onStart registers, so every restart reloads the list if that event carried on_finish.
     * The reload resets the editing flags, so they are set again when the operation area shows
     * that edit mode is on; selections are not restored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        String action = event.getTag();
        if (TextUtils.equals(action, "on_finish")) {
            // The reload is skipped if the adapter has not been created yet.
            if (adapter != null) {
                loadVideos();
                if (operationArea.getVisibility() == View.VISIBLE) {
                    for (VideoEntity entity : videoEntities) {
                        entity.setEditing(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the started state.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



}

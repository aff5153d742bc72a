/*
 * Shows downloads that are not finished yet, read from the download database, and lets the user
 * start, pause, select and delete them. onCreateView binds the views and builds the list.
 * initAdapter resets stored states when no task is running, then loadData fills videoList from the
 * database and rebuilds positionIndex, which maps each video id to its row. Item clicks, the
 * pause-all button and the edit, select-all and delete controls change the VideoEntity objects in
 * videoList and then call notifyDataSetChanged on the adapter that shares that list. EventBus
 * events received between onStart and onStop reload the list on start or finish, and update one
 * row's progress through positionIndex.
 */
package com.zalsaro.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.VideoUnFinishAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.AllDownLoadEvent;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.service.DownloadService;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未完成下载的视频列表
 */
public class VideoUnFinishFragment extends CommonFragment implements View.OnClickListener, OnClickDeleteListener {

    private ListView listView;
    private View emptyView;
    //为全部下载准备的view
    private View pauseAllView;
    private TextView pauseAllText;
    // 为编辑按钮设置的view
    private View editAllView;
    //为删除准备选项区域的view
    private View operationArea;
    //全选按钮区域的view
    private View chooseAllView;
    //删除所选按钮
    private TextView deleteBtn;
    //删除所有按钮
    private TextView deleteAllBtn;
    /**
     * Storage labels, refilled by updateStorageInfo each time loadData runs.
     */
    private TextView sdcard_total, sdcard_available;

    /**
     * Singleton helper, fetched lazily; initAdapter and loadData both check it for null first.
     */
    public DBHelperVideoDownload dbHelper;
    /**
     * The adapter holds this same list object, so loadData clears and refills it in place instead
     * of replacing it. Changes to its entries show up after notifyDataSetChanged.
     */
    public ArrayList<VideoEntity> videoList;

    private VideoUnFinishAdapter adapter;


    /**
     * Maps each video id to its index in videoList. It must be rebuilt after any change to the
     * list's length or order, as loadData and deleteEntities do, or progress events would update
     * the wrong row.
     */
    private Map<String, Integer> positionIndex;
    /**
     * True only while rebuildPositionIndex runs; the progress handler ignores events while it is
     * set.
     */
    private boolean suppressIndexUpdate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initAdapter, because initAdapter sets the adapter on listView
        // and loadData writes the storage labels.
        View contentView = inflater.inflate(R.layout.fragment_video_manage, container, false);
        //控件初始化以及监听器的实现
        initViews(contentView);
        //适配器的实现
        initAdapter();

        return contentView;
    }

    //监听列表项的点击
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // In edit mode a click toggles the row's selection and syncs the select-all checkbox.
        // Otherwise the row's stored download state decides whether the click starts or pauses the
        // download.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //如果进入编辑模式
            int countCheck = 0;
            // Each selected row adds 1 and each unselected row subtracts 1, so the total equals
            // the size only when every row is selected. For example, 3 rows with 2 selected give
            // 1, not 3, so the checkbox is cleared.
            if (videoList.get(position).isEditing()) {
                if (videoList.get(position).isSelected()) {
                    videoList.get(position).setSelected(false);
                } else {
                    videoList.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
                //是否全部选中
                for (VideoEntity video : videoList) {
                    if (video.isSelected()) {
                        countCheck++;
                    } else {
                        countCheck--;
                    }
                }
                if (countCheck == videoList.size()) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
            } else {
                final String fileName = videoList.get(position).getVideoId();
                // The state is read from the database row for this video id, not from the
                // in-memory entity.
                final Cursor cursor = dbHelper.queryVideo(fileName);
                if (cursor != null && cursor.moveToNext()) {
                    int downloadState = cursor.getInt(cursor.getColumnIndex("downloadState"));
                    // State 1 leads to a restart here; states 0 or 3 lead to a pause in the branch
                    // below.
                    if (downloadState == 1) {
                        int networkState = Utils.getNetworkType(getContext());
                        if (networkState == 0) {
                            //如果连接的是Wi-Fi网络
                            Bundle params = new Bundle();
                            params.putBoolean("from_detail", false);
                            // The video id travels as the third element of the "value" array, the
                            // same layout the start-all path uses.
                            String[] split = {String.valueOf(0), String.valueOf(1), fileName};
                            params.putStringArray("value", split);
                            params.putString("url", cursor.getString(cursor.getColumnIndex("videoPath")));

                            HSApplication.startDownloadService(params);
                            // After starting, the row shows state 3 when three or more tasks are
                            // downloading and 0 otherwise. For example, with 3 tasks already
                            // running the new row gets 3.
                            if (HSApplication.getDownloadingTasks().size() >= 3) {
                                videoList.get(position).setDownloadState(3);
                            } else {
                                videoList.get(position).setDownloadState(0);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (networkState == 1) {
                            //如果连接的是移动流量网络
                            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                            builder.setMessage(getString(R.string.toast_not_wifi));
                            builder.setCancelable(false);
                            // Cancel only dismisses the dialog; no download is started.
                            builder.setNegativeButton("取消", null);
                            // The path is read now because the cursor is closed before the user
                            // confirms.
                            final String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle taskParams = new Bundle();
                                    taskParams.putBoolean("from_detail", false);
                                    String[] split = {String.valueOf(0), String.valueOf(1), fileName};
                                    taskParams.putStringArray("value", split);
                                    taskParams.putString("url", videoPath);

                                    HSApplication.startDownloadService(taskParams);
                                    if (HSApplication.getDownloadingTasks().size() >= 3) {
                                        videoList.get(position).setDownloadState(3);
                                    } else {
                                        videoList.get(position).setDownloadState(0);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            builder.create().show();
                        } else if (networkState == -1) {//网络异常
                            CustomToast.show(getString(R.string.download_error_network));
                        }
                    } else if (downloadState == 0 || downloadState == 3) {

                        DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
                        if (binder != null) {
                            // The row is set to state 1 only when the service binder exists and
                            // the pause request was actually sent.
                            binder.pauseDownload(fileName);
                            videoList.get(position).setDownloadState(1);
                            adapter.notifyDataSetChanged();
                        }
                        // When no task is downloading after the pause, the all-downloads flag is
                        // cleared, so the pause-all button will start everything on its next
                        // click.
                        if (HSApplication.getDownloadingTasks().size() <= 0) {
                            HSApplication.setAllDownloadsDone(false);
                        }
                    }
                }
                // The cursor is closed on every non-editing path, including when the query
                // returned no row.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    //全选按钮
    private CheckBox selectAllCheckBox;
    /**
     * Reused across delete actions: deleteBtn fills it with the selected rows, deleteAllBtn with
     * every row. It is cleared rather than reallocated.
     */
    private ArrayList<VideoEntity> selectList;

    /**
     * 控件初始化
     *
     * @param view fragment 的视图
     */
    private void initViews(View view) {
        //ListView显示未完成的视频
        listView = (ListView) view.findViewById(R.id.lv_download_container);
        emptyView = view.findViewById(R.id.ll_empty_layout);
        listView.setOnItemClickListener(itemClickListener);//监听item点击事件
        // The ListView shows emptyView on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        pauseAllView = view.findViewById(R.id.rl_download_pauseAll);
        //fragment 实现了 View.OnClickListener
        pauseAllView.setOnClickListener(this);
        pauseAllText = (TextView) view.findViewById(R.id.tv_pause);
        //根据下载服务的状态设置全部按钮的文字
        if (HSApplication.getDownloadBinder() != null && HSApplication.isAllDownloadsDone()) {
            pauseAllText.setText("全部暂停");
        } else {
            pauseAllText.setText("全部开始");
        }
        editAllView = view.findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);

        //删除、全选功能区域
        operationArea = view.findViewById(R.id.ll_operation_area);
        chooseAllView = view.findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.ckb_operation_checkBtn);
        deleteBtn = (TextView) view.findViewById(R.id.tv_delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteAllBtn = (TextView) view.findViewById(R.id.tv_delete_all);
        deleteAllBtn.setOnClickListener(this);

        sdcard_total = (TextView) view.findViewById(R.id.tv_sdcard_total);
        sdcard_available = (TextView) view.findViewById(R.id.tv_sdcard_available);

    }

    /**
     * 适配器的实现
     */
    private void initAdapter() {
        //获取数据
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        // States are reset only when no task is running, so the stored states of live downloads
        // stay untouched.
        if (HSApplication.getDownloadingTasks().size() == 0) {
            //数据库还原中间结果
            dbHelper.resetDownloadStates();
        }

        loadData();
        // The fragment is passed as the delete listener, so deletions requested from the adapter
        // reach deleteEntities through onDelete.
        adapter = new VideoUnFinishAdapter(videoList, getContext(), this);
        listView.setAdapter(adapter);
    }

    private void updateStorageInfo() {
        // Two strings are expected, total then available. Any other result hides the available
        // label and shows centered error text instead.
        ArrayList<String> sizes = Utils.getStorageSizes(HSApplication.getAppContext());
        if (sizes != null && sizes.size() == 2
                && sdcard_total != null && sdcard_available != null) {
            sdcard_total.setText("全部：" + sizes.get(0));
            sdcard_available.setText("可用：" + sizes.get(1));
        } else if (sdcard_total != null && sdcard_available != null) {
            sdcard_available.setVisibility(View.GONE);
            sdcard_total.setText("内存卡异常");
            sdcard_total.setGravity(Gravity.CENTER);
        }
    }


    //加载数据
    private void loadData() {
        // The list is cleared in place so the adapter's reference stays valid.
        if (videoList != null) {
            videoList.clear();
        } else {
            videoList = new ArrayList<>();
        }
        if (dbHelper == null) {
            dbHelper = DBHelperVideoDownload.getInstance();
        }
        Cursor cursor = dbHelper.queryUnfinished();
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
            video.setName(cursor.getString(cursor.getColumnIndex("videoName")));
            video.setProgress(cursor.getInt(cursor.getColumnIndex("videoProgress")));

            // The download URL is kept in the entity's extra data under "url", so the start-all
            // path can read it without querying the database.
            JsonObject extra = new JsonObject();
            extra.put("url", cursor.getString(cursor.getColumnIndex("videoPath")));
            video.setExtraData(extra);

            video.setVideoSize(cursor.getLong(cursor.getColumnIndex("videoSize")));
            video.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
            video.setSelected(false);
            video.setEditing(false);

            videoList.add(video);
        }
        if (cursor != null) {
            cursor.close();
        }
        // The index is rebuilt after every reload so that progress lookups match the new rows.
        rebuildPositionIndex();
        updateStorageInfo();// 更新SD卡内存空间占用状况
    }

    /**
     * 重新构建索引
     */
    private void rebuildPositionIndex() {
        // Progress events check this flag and are skipped while the map is half built.
        suppressIndexUpdate = true;
        if (positionIndex != null) {
            positionIndex.clear();
        } else {
            positionIndex = new HashMap<>();
        }
        for (int i = 0; i < videoList.size(); ++i) {
            positionIndex.put(videoList.get(i).getVideoId(), i);// 视频与位置的对应关系
        }
        suppressIndexUpdate = false;
    }

    @Override
    public void onDelete(ArrayList selected) {
        // The raw list from the adapter is passed on unchecked as a list of VideoEntity.
        deleteEntities(selected);
    }

    //删除选中的视频：取消下载任务，删除文件和数据库记录
    public void deleteEntities(final ArrayList<VideoEntity> selected) {
        if (selected.size() > 0) {
            final ArrayList<String> waitDeletingList = new ArrayList<>();
            for (int i = 0; i < selected.size(); i++) {
                VideoEntity selectItem = selected.get(i);
                final String videoLocalPath = selectItem.getVideoId();
                HttpQueueHelper.getInstance().cancelAll(videoLocalPath);
                waitDeletingList.add(videoLocalPath);
                Utils.deleteVideoCache(videoLocalPath, false);
                // Removal matches entries by VideoEntity equality. The entries passed in here come
                // from videoList itself.
                videoList.remove(selectItem);
            }
            rebuildPositionIndex();
            if (waitDeletingList.size() > 0) {
                dbHelper.deleteVideos(waitDeletingList);
            }
            adapter.notifyDataSetChanged();
        }
        // An emptied list also clears the select-all checkbox, so it does not appear checked when
        // rows come back.
        if (videoList != null && videoList.size() == 0) {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * 操作点击事件-实现全部开始、暂停和删除功能
     *
     * @param v fragment --> view
     */
    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the stored control views.
        if (v == pauseAllView) {
            //全部开始or全部暂停
            DownloadService.DownloadBinder service = HSApplication.getDownloadBinder();
            // Pausing needs a bound service and the flag set. If no task is downloading, this
            // click shows nothing and changes nothing.
            if (service != null && HSApplication.isAllDownloadsDone()) {
                if (HSApplication.getDownloadingTasks().size() > 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("是否暂停全部下载任务？")
                            .setNegativeButton("否", null)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag is cleared before the rows are paused, so the
                                    // button label and onItemClick treat the downloads as stopped.
                                    HSApplication.setAllDownloadsDone(false);
                                    for (VideoEntity video : videoList) {
                                        //如果各个任务有在下载就全部停止
                                        DownloadService.DownloadBinder binder = HSApplication.getDownloadBinder();
                                        if (binder != null) {
                                            // Every row is paused and set to state 1, whatever its
                                            // current state.
                                            binder.pauseDownload(video.getVideoId());
                                            video.setDownloadState(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    pauseAllText.setText("全部开始");
                                }
                            }).create().show();
                }
            } else {
                // Sends a start request for every row, using the URL kept in its extra data. Row
                // states are not changed here; they update through download events.
                HSApplication.setAllDownloadsDone(true);
                for (VideoEntity video : videoList) {
                    final String fileName = video.getVideoId();
                    Bundle params = new Bundle();
                    params.putBoolean("from_detail", false);
                    String[] split = {String.valueOf(0), String.valueOf(1), fileName};
                    params.putStringArray("value", split);
                    params.putString("url", video.getExtraData().getString("url"));
                    HSApplication.startDownloadService(params);
                }
                pauseAllText.setText("全部暂停");
                adapter.notifyDataSetChanged();
            }

        } else if (v == editAllView) {//编辑按钮事件
            //切换操作区域的状态
            for (int i = 0; i < videoList.size(); i++) {
                VideoEntity videoEntity = videoList.get(i);
                if (videoEntity.isEditing()) {
                    videoEntity.setEditing(false);
                } else {
                    videoEntity.setEditing(true);
                }
            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v == chooseAllView) {
            //判断状态，全选或不选中
            if (selectAllCheckBox.isChecked()) {
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).setSelected(false);
                }
                selectAllCheckBox.setChecked(false);
            } else {
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).setSelected(true);
                }
                selectAllCheckBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (v == deleteBtn) {
            if (selectList == null) {
                selectList = new ArrayList<>();
            } else {
                selectList.clear();
            }
            for (int i = 0; i < videoList.size(); i++) {
                VideoEntity selectItem = videoList.get(i);
                if (selectItem.isSelected()) {
                    selectList.add(selectItem);
                }
            }
            // The dialog cannot be cancelled by tapping outside it; deletion runs only when "是" is
            // chosen.
            if (selectList.size() > 0) {
                CustomDialog.Builder alertDial = new CustomDialog.Builder(getContext());
                alertDial.setMessage("确定删除所选中的视频？");
                alertDial.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEntities(selectList);//进行删除功能
                    }
                });
                alertDial.setCancelable(false);
                alertDial.setNegativeButton("否", null);
                alertDial.create().show();
            } else {
                CustomToast.show("请选择需要删除的视频");
            }
        } else if (v == deleteAllBtn) {
            // Asks once, then deletes every row currently in the list.
            CustomDialog.Builder alertDial = new CustomDialog.Builder(getContext());
            alertDial.setMessage("确定要全部删除？");
            alertDial.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    } else {
                        selectList.clear();
                    }
                    // Rows are copied into selectList, so deleteEntities removes them from
                    // videoList while iterating a separate list.
                    for (int i = 0; i < videoList.size(); i++) {
                        VideoEntity selectItem = videoList.get(i);
                        selectList.add(selectItem);
                    }
                    deleteEntities(selectList);
                }
            });
            alertDial.setCancelable(false);
            alertDial.setNegativeButton("否", null);
            alertDial.create().show();
        }
    }

    /**
     * 在onDestroy中取消订阅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理onStart的订阅
     */
    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while the fragment is started. Sticky download events posted earlier are
        // delivered on registration.
        EventBus.getDefault().register(this);
    }

    /**
     * 处理onStop的订阅
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进度更新，接收粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        String methodTag = event.getTag();
        if (TextUtils.equals(methodTag, "on_start")) {
            //开始下载
            if (adapter != null) {
                // On start the whole list is reloaded from the database and the operation area is
                // hidden. The adapter null check skips events that arrive before the view is
                // built.
                loadData();
                adapter.notifyDataSetChanged();
                operationArea.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(methodTag, "on_progress")) {
            //正在下载
            OnProgressEvent event_inner = (OnProgressEvent) event.getData();
            // params maps a task id to a video id, and positionIndex then maps that video id to
            // its row.
            Map params = event.getParams();
            if (positionIndex != null && params != null && positionIndex.size() > 0 && params.size() > 0 && !suppressIndexUpdate) {
                String taskId = (String) params.get(event_inner.getTaskId());
                if (positionIndex.containsKey(taskId)) {
                    if (adapter != null && videoList != null) {
                        int position = positionIndex.get(taskId);
                        if (position != -1) {
                            // Only the progress value of that one row changes; no reload happens.
                            videoList.get(position).setProgress(event_inner.getProgress());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(methodTag, "on_finish")) {
            //下载完毕
            if (adapter != null) {
                // A finished download leaves the unfinished query, so the list is reloaded and the
                // operation area is hidden.
                loadData();
                adapter.notifyDataSetChanged();
                operationArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理全部下载和全部暂停的事件
     */
    @Subscribe
    public void onHandleAllDownloadEvent(AllDownLoadEvent allDownLoadEvent) {
        // Keeps the pause-all label in step with download-wide start and pause events posted
        // elsewhere.
        if (allDownLoadEvent.isAllDownloading()) {
            pauseAllText.setText("全部暂停");
        } else {
            pauseAllText.setText("全部开始");
        }
    }
}

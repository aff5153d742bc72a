/*
 * Shows one course's videos page by page from the "course/video" endpoint and lets the user pick
 * several to hand to the download service. requestCourseVideos loads the current page, which is
 * page 1 on create and on refresh through loadData. loadNextPage appends later pages as the list
 * scrolls. Both parse the response in emitVideoList on an io thread and apply the result on the
 * main thread. Each parse also refills the shared videoList with this course's in-progress and
 * finished downloads from the download database, and the adapter receives that list through
 * setLocalVideos. Views must be bound and the adapter built before the first request, because the
 * request touches the adapter.
 */
package com.zalsaro.activity.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.VideoManageActivity;
import com.zalsaro.adapter.DownCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownLoadCourseManagerActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.rv_course_down_list)
    RecyclerView mRvCourseDownList;
    @BindView(R.id.tv_download_select_all)
    TextView mTvDownloadSelectAll;
    @BindView(R.id.tv_download_start)
    TextView mTvDownloadStart;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tv_tip_page_count)
    TextView mTvTipPageCount;
    /**
     * Owns the row data and the selection map. The select-all and download buttons both read the
     * selection from it.
     */
    private DownCourseAdapter adapter;
    /**
     * Local download records for courseId. emitVideoList and onActivityResult clear and refill it
     * off the main thread, then pass it to the adapter.
     */
    private List<VideoEntity> videoList;
    private Unbinder unbinder;
    /**
     * Read from the "course_id" intent extra by requestCourseVideos. loadNextPage and both
     * database queries reuse it, so a first-page request must come before them.
     */
    private String courseId;
    /**
     * The last requested 1-based page. It is incremented before each next-page request and stepped
     * back if that request fails.
     */
    private int pageNum = 1;
    private int totalPage;//总页数

    @Override
    public int getLayoutId() {
        return R.layout.activity_down_load_manager;
    }

    /**
     * Runs on the main thread whenever a DefaultNullEvent is posted and rewrites the start label
     * with the current selection count, e.g. "下载(3)". It only receives events between the register
     * call in onCreate and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDownLoadCount(DefaultNullEvent activityEntity) {
        mTvDownloadStart.setText("下载(" + adapter.getSelectedVideos().size() + ")");
    }

    /**
     * Select-all toggles on adapter.isAllSelected() and keeps both labels in step. Start hands
     * each selected video to startVideoDownload, clears the selection, resets the labels, and
     * opens VideoManageActivity with request code 0x100 so onActivityResult can reload local
     * state. With three videos selected, startDownloadService is called three times and the label
     * becomes "下载".
     */
    @OnClick({R.id.tv_download_select_all, R.id.tv_download_start})
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_download_select_all:
                if (adapter.isAllSelected()) {
                    adapter.unselectAll();
                    mTvDownloadSelectAll.setText("全选");
                    mTvDownloadStart.setText("下载(" + adapter.getSelectedVideos().size() + ")");
                } else {
                    adapter.selectAll();
                    mTvDownloadSelectAll.setText("取消全选");
                    mTvDownloadStart.setText("下载(" + adapter.getSelectedVideos().size() + ")");
                }
                break;
            case R.id.tv_download_start:
                Map<String, VideoEntity> adapterItems = adapter.getSelectedVideos();
                if (adapterItems != null && adapterItems.size() > 0) {
                    for (VideoEntity video : adapterItems.values()) {
                        startVideoDownload(video);
                    }
                    if (adapter != null) {
                        adapter.getSelectedVideos().clear();
                    }
                    mTvDownloadStart.setText("下载");
                    mTvDownloadSelectAll.setText("全选");
                    startActivityForResult(new Intent(getContext(), VideoManageActivity.class), 0x100);
                } else {
                    CustomToast.show("请选择下载的视频");
                }
                break;
        }
    }

    /**
     * Builds the bundle for HSApplication.startDownloadService from the video's normal_url object.
     * A video without normal_url is skipped with no message.
     */
    private void startVideoDownload(VideoEntity video) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_detail", true);
        JsonObject videoBean = video.getNormalUrl();
        if (videoBean != null) {
            // The array is positional, so reordering entries changes what each slot carries. Url
            // and file_key both come from normal_url.
            String[] strings = {HSApplication.getCurrentUser().getUserId(), video.getVideoId()
                    , video.getName(), video.getUid(), video.getUserName(),
                    String.valueOf(video.getVideoCount()), video.getUserImage(), videoBean.getString("url"),
                    video.getTeamName(), video.getVideoImage(),
                    "0", "0", "0", String.valueOf(0), videoBean.getString("file_key")};

            bundle.putString("url", videoBean.getString("url"));
            bundle.putStringArray("value", strings);
            HSApplication.startDownloadService(bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the 0x100 request reloads the database records. Other
        // results leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == 0x100) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    videoList.clear();
                    loadDownloadingVideos();
                    loadCachedVideos();
                    subscriber.onNext(new Object());
                }
            }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    mSwipeContainer.setRefreshing(true);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

                @Override
                public void call(Object o) {
                    onRefreshDone();
                    adapter.setLocalVideos(videoList);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        initRecyclerView();
        requestCourseVideos();
    }

    /**
     * Disables load-more while page 1 reloads and resets pageNum, so paging restarts from page 2
     * after a refresh.
     */
    @Override
    public void loadData(boolean refreshing) {
        super.loadData(refreshing);
        adapter.setEnableLoadMore(false);
        pageNum = 1;
        requestCourseVideos();
    }

    /**
     * Shows the loading page as the empty view, then requests page pageNum. Success ignores a
     * finishing activity and stores totalPage. Failure swaps in the failed-page view. Both failure
     * callbacks return false.
     */
    private void requestCourseVideos() {
        courseId = getIntent().getStringExtra("course_id");
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper uri = new UrlHelper("course/video");
        uri.addParam("course_id", courseId);
        uri.addParam("page_num", pageNum);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(uri, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(final JsonObject bean, int originId) {
                if (getThisActivity().isFinishing()) return;
                totalPage = bean.getInt("total_page");
                int totalCount = bean.getInt("total_count");
                // For example, total_page 3 and total_count 25 give "共3页,25个视频".
                mTvTipPageCount.setText("共" + totalPage + "页," + totalCount + "个视频");
                // With zero pages no load-more listener is installed, so scrolling never calls
                // loadNextPage.
                if (totalPage > 0) {
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            loadNextPage();
                        }
                    }, mRvCourseDownList);
                }
                //加载列表
                showVideoList(bean);
            }

            @Override
            public boolean onFailure(int originId) {
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject bean, int errorCode, boolean originId) {
                if (getThisActivity().isFinishing()) return false;
                adapter.setEmptyView(R.layout.view_failed_page);
                return false;
            }
        });
    }

    /**
     * Pre-increments pageNum, so after page 1 the request asks for page 2. Results are appended
     * rather than replacing the list.
     */
    private void loadNextPage() {
        UrlHelper uri = new UrlHelper("course/video");
        uri.addParam("course_id", courseId);
        uri.addParam("page_num", ++pageNum);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(uri, new HttpHelper.HttpListener() {

            @Override
            public void onSuccess(final JsonObject bean, int originId) {
                Observable.create(new Observable.OnSubscribe<List<VideoEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<VideoEntity>> subscriber) {
                        emitVideoList(subscriber, bean);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<VideoEntity>>() {

                    @Override
                    public void call(List<VideoEntity> videoEntities) {
                        // View fields are null once onDestroy has unbound them, so a late response
                        // is dropped here.
                        if (getThisActivity().isFinishing() || mTvDownloadSelectAll == null) return;
                        adapter.addData(videoEntities);
                        adapter.setLocalVideos(videoList);
                        adapter.loadMoreComplete();
                        // Example: with totalPage 3, loading page 3 makes pageNum 3, which ends
                        // load-more for good.
                        if (pageNum >= totalPage) {
                            adapter.loadMoreEnd();
                        }
                        // Newly appended rows are unselected, so the button text goes back to
                        // select-all.
                        if (!adapter.isAllSelected()) {
                            mTvDownloadSelectAll.setText("全选");
                        }
                    }
                });
            }

            @Override
            public boolean onFailure(int originId) {
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject bean, int errorCode, boolean originId) {
                // Rolls back the increment so a retry requests the same page again.
                pageNum--;
                adapter.loadMoreFail();
                return false;
            }
        });
    }

    /**
     * Gives the anonymous listeners a way to reach the activity, since inside them "this" is the
     * listener.
     */
    public Activity getThisActivity() {
        return this;
    }

    /**
     * Also creates videoList, so this must run before any request result arrives. Load-more is
     * disabled when the first page does not fill the screen.
     */
    private void initRecyclerView() {
        videoList = new ArrayList<>();
        mRvCourseDownList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvCourseDownList.setHasFixedSize(true);
        adapter = new DownCourseAdapter(R.layout.item_download_course);
        mRvCourseDownList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvCourseDownList);
        adapter.disableLoadMoreIfNotFullPage();
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvCourseDownList.addItemDecoration(decoration);
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("下载课程");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("缓存管理");
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), VideoManageActivity.class));
            }
        });
    }

    /**
     * Replaces the adapter data with page 1 and stops the refresh spinner. It then switches the
     * empty view from loading to the empty page, so an empty course shows that page instead of the
     * spinner.
     */
    private void showVideoList(final JsonObject bean) {
        Observable.create(new Observable.OnSubscribe<List<VideoEntity>>() {
            @Override
            public void call(Subscriber<? super List<VideoEntity>> subscriber) {
                emitVideoList(subscriber, bean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<VideoEntity>>() {
            @Override
            public void call(List<VideoEntity> videoEntities) {
                adapter.setNewData(videoEntities);
                adapter.setEmptyView(R.layout.view_empty_page);
                adapter.setLocalVideos(videoList);
                onRefreshDone();
            }
        });
    }

    /**
     * Per-video fields come from each element of bean.getList(). Uid, name, image and team_name
     * come from the top-level bean, so every video on a page shares them. videoCount is the item
     * count of this page, not total_count: a page of 10 items gives each video 10. Runs on an io
     * thread and emits only through onNext.
     */
    private void emitVideoList(Subscriber<? super List<VideoEntity>> subscriber, JsonObject bean) {
        List<VideoEntity> list = new ArrayList<>();
        for (JsonObject videoBean : bean.getList()) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setLikeCount(videoBean.getInt("like_count"));
            videoEntity.setDislikeCount(videoBean.getInt("dislike_count"));
            videoEntity.setHasLike(videoBean.getInt("has_like"));
            videoEntity.setMessage(videoBean.getString("message"));
            videoEntity.setAction(videoBean.getString("action"));
            videoEntity.setActionUrl(videoBean.getString("action_url"));
            videoEntity.setUid(bean.getString("uid"));
            videoEntity.setUserName(bean.getString("name"));
            videoEntity.setUserImage(bean.getString("image"));
            videoEntity.setTeamName(bean.getString("team_name"));
            videoEntity.setVideoCount(bean.getList().size());
            videoEntity.setVideoId(videoBean.getString("video_id"));
            JsonObject extend = videoBean.getJsonObject("extend");
            if (extend != null) {
                videoEntity.setExtendAction(extend.getString("action"));
                videoEntity.setExtendActionUrl(extend.getString("action_url"));
                videoEntity.setExtendTitle(extend.getString("title"));
            }
            videoEntity.setPreUrl(videoBean.getJsonObject("pre_url"));
            videoEntity.setNormalUrl(videoBean.getJsonObject("normal_url"));
            videoEntity.setSufUrl(videoBean.getJsonObject("suf_url"));
            videoEntity.setName(videoBean.getString("name"));
            videoEntity.setWaterHide(videoBean.getInt("water_hide"));
            videoEntity.setWaterShow(videoBean.getInt("water_show"));
            videoEntity.setWaterColors(videoBean.getStringList("water_colors"));
            videoEntity.setVideoImage(videoBean.getString("image"));
            videoEntity.setIsLive(videoBean.getInt("is_live"));
            videoEntity.setProgress(0);
            videoEntity.setVideoSize(0L);
            list.add(videoEntity);
        }
        // Clearing first keeps database records from piling up across repeated page loads.
        videoList.clear();
        loadDownloadingVideos();
        loadCachedVideos();
        subscriber.onNext(list);
    }

    /**
     * Adds this course's finished downloads with only id, name and size, marking each with
     * download state 2. It runs after loadDownloadingVideos, so finished records follow
     * in-progress ones in videoList.
     */
    private void loadCachedVideos() {
        Cursor cursor = DBHelperVideoDownload.getInstance().queryFinishedVideos(courseId);
        MyLog.debug("downloadcourse", "cursor getCount == " + cursor.getCount());
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity entity = new VideoEntity();
            entity.setVideoId(cursor.getString(cursor
                    .getColumnIndex("videoId")));
            entity.setName(cursor.getString(cursor
                    .getColumnIndex("videoName")));
            entity.setVideoSize(cursor.getLong(cursor
                    .getColumnIndex("videoSize")));
            entity.setDownloadState(2);
            videoList.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Adds this course's in-progress downloads with progress, size and the stored download state.
     * The stored videoPath is wrapped as a normal_url object under "url", so these entities carry
     * a url like server ones do.
     */
    private void loadDownloadingVideos() {
        Cursor cursor = DBHelperVideoDownload.getInstance().queryDownloadingVideos(courseId);
        MyLog.info("cursor getCount == ", String.valueOf(cursor.getCount()));
        while (cursor != null && cursor.moveToNext()) {
            VideoEntity entity = new VideoEntity();
            entity.setVideoId(cursor.getString(cursor
                    .getColumnIndex("videoId")));
            entity.setName(cursor.getString(cursor
                    .getColumnIndex("videoName")));
            entity.setProgress(cursor.getInt(cursor
                    .getColumnIndex("videoProgress")));
            JsonObject json = new JsonObject();
            json.put("url", cursor.getString(cursor.getColumnIndex("videoPath")));
            entity.setNormalUrl(json);
            entity.setVideoSize(cursor.getLong(cursor.getColumnIndex(
                    "videoSize")));
            entity.setDownloadState(cursor.getInt(cursor.getColumnIndex(
                    "downloadState")));
            videoList.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * unbind nulls the view fields, which is what the null check in loadNextPage relies on.
     * Unregistering stops DefaultNullEvent delivery to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}

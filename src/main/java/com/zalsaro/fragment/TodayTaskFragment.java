/*
 * Lists the videos of one course task in a RecyclerView with pull-to-refresh. On first visible
 * load and on each refresh, it posts course_id and task_id from its arguments to course/video. It
 * fills the adapter with the reply's list and turns the same list into VideoEntity objects.
 * Tapping a row marks it playing and posts a type 3 CommenEvent with the entity list and position.
 * Tapping the skip view of a bought row toggles skipping through video/jump and posts a type 7
 * event. Type 5 and type 6 events are received on the main thread to refresh rows and skip marks.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.R;
import com.zalsaro.adapter.TodayTaskAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 今日任务详情页的Fragment
 */

public class TodayTaskFragment extends CommonLazyLoadFragment {

    @BindView(R.id.rv_today_task_list)
    RecyclerView mRvTodayTaskList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    //适配器
    private TodayTaskAdapter adapter;
    private Unbinder unbinder;
    /**
     * Entities built by parseVideos from the last successful load, in reply order, so a row
     * position picks the same video here. The list is null until the first load succeeds.
     */
    private List<VideoEntity> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_task, container, false);
        // Binds the views and then registers with EventBus; onDestroyView undoes both, so
        // refreshProgress only receives events while the view exists.
        unbinder = ButterKnife.bind(this, view);

        //注册EventBus
        EventBus.getDefault().register(this);

        // Must follow the bind, because it uses the bound RecyclerView and SwipeRefreshLayout.
        initRecyclerView();

        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loads once, when the view exists and the page is visible; after that, new loads come
        // only from pull-to-refresh.
        if (needLoad && isPrepared) {
            if (isVisibleToUser) {
                loadVideos();
                needLoad = false;
            }
        }
    }

    private void initRecyclerView() {
        //给RecyclerView添加规格和样式
        mRvTodayTaskList.setLayoutManager(new LinearLayoutManager(getContext()));

        // setHasFixedSize tells RecyclerView that changes to its items do not change the size of
        // the list view itself.
        mRvTodayTaskList.setHasFixedSize(true);

        //适配器
        adapter = new TodayTaskAdapter(R.layout.item_today_task);
        mRvTodayTaskList.setAdapter(adapter);

        //条目样式
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvTodayTaskList.addItemDecoration(dividerItemDecoration);

        // The adapter is bound to the RecyclerView before setEmptyView is given a layout id,
        // because that overload inflates the empty view inside the bound RecyclerView.
        adapter.bindToRecyclerView(mRvTodayTaskList);
        adapter.setEmptyView(R.layout.view_empty_page);

        //下拉刷新
        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the skip view reacts here. For a course that has not been bought, a toast
                // asks the user to buy it, and video/jump is not called.
                JsonObject item = (JsonObject) adapter.getItem(position);
                if (view.getId() == R.id.tv_today_task_skip && item != null) {
                    if (item.getBoolean("has_buy")) {
                        jumpVideo(view, item);
                    } else {
                        CustomToast.show("请购买课程");
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is named in full because the listener's adapter
                // parameter shadows it.
                JsonObject videoObject = ((TodayTaskAdapter) adapter).getItem(position);
                if (videoObject != null)
                    TodayTaskFragment.this.adapter.setPlayingVideoId(videoObject.getString("video_id"));

                //发送EventBus去控制播放页面视频播放列表
                CommenEvent<List<VideoEntity>> commenEvent = new CommenEvent<>(3, videoList);
                // Type 3 carries the whole entity list together with the tapped position. The
                // position lines up with videoList because both come from the same reply list.
                // Before a successful load, the list sent is null.
                commenEvent.setPosition(position);

                EventBus.getDefault().post(commenEvent);
            }
        });
    }

    private void loadVideos() {


        // The loading page stands in as the empty view while the request runs. On success the
        // normal empty page is restored, and a failed request shows the failed page instead.
        adapter.setEmptyView(R.layout.view_loading_page);

        Bundle arguments = getArguments();
        // Arguments holding course_id and task_id must be set before this runs.
        String courseID = arguments.getString("course_id");
        String taskID = arguments.getString("task_id");
        UrlHelper urlHelper = new UrlHelper("course/video");
        urlHelper.addParam("course_id", courseID);
        urlHelper.addParam("task_id", taskID);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject allObject, int actionId) {
                // The refresh spinner is stopped in all three callbacks; the null check covers a
                // reply that arrives after unbind has cleared the field.
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                // Skips the adapter update for a reply that arrives after the fragment has been
                // detached.
                if (!isDetached()) {
                    List<JsonObject> datatList = allObject.getList();
                    adapter.setEmptyView(R.layout.view_empty_page);
                    adapter.setNewData(datatList);

                    // refreshState follows setNewData, so it works on the newly loaded rows.
                    adapter.refreshState();

                    parseVideos(allObject);
                }
            }

            @Override
            public boolean onFailure(int actionId) {
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject allObject, int actionId, boolean isFail) {
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                if (!isDetached()) {
                    adapter.setEmptyView(R.layout.view_failed_page);
                }
                return false;
            }
        });
    }

    private void parseVideos(JsonObject allObject) {
        // Rebuilt from scratch on each load, so a refresh replaces the list that later type 3
        // events carry.
        videoList = new ArrayList<>();
        List<JsonObject> list = allObject.getList();
        for (JsonObject videoObj : list) {
            final VideoEntity videoEntity = new VideoEntity();
            videoEntity.setLikeCount(videoObj.getInt("like_count"));
            videoEntity.setDislikeCount(videoObj.getInt("dislike_count"));
            videoEntity.setHasLike(videoObj.getInt("has_like"));
            videoEntity.setMessage(videoObj.getString("message"));
            videoEntity.setAction(videoObj.getString("action"));
            videoEntity.setActionUrl(videoObj.getString("action_url"));
            // uid, name, image and team_name are first taken from the top-level reply and shared
            // by every entry. name and image are then overwritten by each video's own values
            // further down.
            videoEntity.setUid(allObject.getString("uid"));
            videoEntity.setName(allObject.getString("name"));
            videoEntity.setVideoImage(allObject.getString("image"));
            videoEntity.setTeamName(allObject.getString("team_name"));
            // end_pos is parsed only when it is present and not "0"; otherwise it is 0. For
            // example, "125" gives the entity 125.
            videoEntity.setEndPos(videoObj.getString("end_pos") != null && !TextUtils.equals(videoObj.getString("end_pos"), "0") ? videoObj.getInt("end_pos") : 0);
            // Every entity records the total number of videos in the reply.
            videoEntity.setVideoCount(allObject.getList().size());
            videoEntity.setVideoId(videoObj.getString("video_id"));
            JsonObject extend = videoObj.getJsonObject("extend");
            if (extend != null) {
                videoEntity.setExtendAction(extend.getString("action"));
                videoEntity.setExtendActionUrl(extend.getString("action_url"));
                videoEntity.setExtendTitle(extend.getString("title"));
            }
            videoEntity.setPreUrl(videoObj.getJsonObject("pre_url"));
            videoEntity.setNormalUrl(videoObj.getJsonObject("normal_url"));
            videoEntity.setSufUrl(videoObj.getJsonObject("suf_url"));
            videoEntity.setName(videoObj.getString("name"));
            videoEntity.setWaterHide(videoObj.getInt("water_hide"));
            videoEntity.setWaterShow(videoObj.getInt("water_show"));
            videoEntity.setWaterColors(videoObj.getStringList("water_colors"));
            videoEntity.setVideoImage(videoObj.getString("image"));
            videoEntity.setIsLive(videoObj.getInt("is_live"));
            // Each entity starts unplayed, at position 0.
            videoEntity.setPlayState(0);
            videoEntity.setPlayPosition(0L);
            videoList.add(videoEntity);
        }
    }

    private void jumpVideo(final View view, final JsonObject item) {
        showLoading();
        final String videoId = item.getString("video_id");
        UrlHelper urlHelper = new UrlHelper("video/jump");
        urlHelper.addParam("video_id", videoId);
        /*
         * 通过view.isSelected()来判断，后台返回信息来改变
         */
        urlHelper.addParam("value", view.isSelected() ? 1 : 0);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject allObject, int actionId) {
                String isJump = allObject.getString("is_jump");
                // An empty or "0" is_jump marks the video as skipped and selects the view; any
                // other value clears both. For example, a reply with is_jump "1" deselects it.
                if (TextUtils.isEmpty(isJump) || TextUtils.equals("0", isJump)) {
                    view.setSelected(true);
                    adapter.setJumpSelected(videoId, true);
                } else {
                    //用来取消选中
                    view.setSelected(false);
                    adapter.setJumpSelected(videoId, false);
                }

                JsonObject jsonObject = new JsonObject();
                jsonObject.put("video_id", videoId);
                jsonObject.put("select", TextUtils.isEmpty(isJump) || TextUtils.equals("0", isJump));
                // Type 7 tells other subscribers the new skip state; select holds the same result
                // as the test above.
                EventBus.getDefault().post(new CommenEvent<>(7, jsonObject));

                CustomToast.show(allObject.getString("msg"));
                // hideLoading runs in every callback, so the loading view opened by showLoading is
                // dismissed however the request ends.
                hideLoading();
            }

            @Override
            public boolean onFailure(int actionId) {
                hideLoading();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject allObject, int actionId, boolean isFail) {
                CustomToast.show(allObject.getString("msg"));
                hideLoading();
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets isPrepared and then calls lazyLoad straight away, so a page that is already visible
        // loads without waiting for a visibility change.
        isPrepared = true;
        lazyLoad();
        //默认载入远程后台数据

    }


    /**
     *
     * @param event 注释将子线程转为主线程工作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProgress(CommenEvent<JsonObject> event) {
        // Type 5 only redraws the rows. Type 6 carries video_id and select, the same shape this
        // fragment posts with type 7, and updates that video's skip mark. Other types are ignored.
        if (event.getType() == 5) {
            //刷新视频播放页面 ProgressBar Adapter
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 6) {
            //更新跳过选中状态
            JsonObject jsonObject = event.getData();
            String videoId = jsonObject.getString("video_id");
            boolean select = jsonObject.getBoolean("select");
            adapter.setJumpSelected(videoId, select);
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a course task's videos as a paged list and keeps a parallel list of VideoEntity objects
 * for playback elsewhere. onCreateView binds the views, registers with EventBus and calls
 * initViews, which reads course_id and task_id and sets up the adapter, pull-to-refresh and click
 * handlers. onViewCreated marks the fragment prepared and calls lazyLoad, which fetches page 1
 * through refreshVideos once the fragment is visible. Later pages come from loadMoreVideos through
 * the adapter's load-more callback, and parseVideoList turns each page into VideoEntity objects.
 * Row clicks post the entity list as a type 3 event and skip toggles post type 6, while incoming
 * types 5 and 7 redraw the list.
 */
package com.zalsaro.fragment;

import android.graphics.drawable.Drawable;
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
import com.zalsaro.adapter.BackPlayAdapter;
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

public class BackPlayFragment extends CommonLazyLoadFragment {

    @BindView(R.id.rv_back_play_list)
    RecyclerView mRvBackPlayList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    private BackPlayAdapter adapter;
    private Unbinder unbinder;
    /**
     * Read from the arguments in initViews and sent with every list request; getArguments must be
     * non-null there.
     */
    private String courseId, taskId;
    /**
     * Page index starting at 1. Pull-to-refresh and lazyLoad reset it to 1, and each load-more
     * advances it before sending and takes it back if the request fails.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest first-page response; loadMoreVideos stops paging once pageNum
     * reaches it.
     */
    private int totalPage;
    /**
     * Started anew by each full refresh, extended by parseVideoList with each page, and posted with
     * item clicks.
     */
    private List<VideoEntity> videoList;

    @Override
    protected void lazyLoad() {

        // Loads only when the view exists, the fragment is visible, and no load has happened yet.
        // Each such load starts from the first page. Clearing the flag stops later visibility
        // changes from reloading.
        if (needLoad && isPrepared && isVisibleToUser) {
            pageNum = 1;
            refreshVideos();
            needLoad = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_play, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        // Registered once per created view and unregistered in onDestroyView, so registration
        // follows the view's lifecycle rather than the fragment's.
        EventBus.getDefault().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // Resetting both flags makes lazyLoad fetch page 1 again after the view is recreated.
        isPrepared = false;
        needLoad = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only after onCreateView has run initViews, because lazyLoad uses the adapter and
        // views created there.
        isPrepared = true;
        lazyLoad();
    }

    private void initViews() {
        Bundle arguments = getArguments();
        courseId = arguments.getString("course_id");
        taskId = arguments.getString("task_id");
        mRvBackPlayList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvBackPlayList.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.divider_rv_line);
        divider.setDrawable(dividerDrawable);
        mRvBackPlayList.addItemDecoration(divider);
        adapter = new BackPlayAdapter(R.layout.item_back_play);
        mRvBackPlayList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvBackPlayList);
        // Keeps load-more from firing while the rows do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEmptyView(R.layout.view_empty_page);

        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off during a pull-to-refresh so a page request cannot
                // start alongside the page 1 request that replaces the list.
                adapter.setEnableLoadMore(false);
                pageNum = 1;
                refreshVideos();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                JsonObject jsonObject = (JsonObject) adapter.getItem(i);
                // Only taps on the skip view act. When has_buy is true the toggle request is sent;
                // otherwise a toast is shown and nothing is sent.
                if (view.getId() == R.id.tv_today_task_skip) {
                    if (jsonObject == null) return;
                    boolean hasBuy = jsonObject.getBoolean("has_buy");
                    if (hasBuy) {
                        toggleVideoJump(view, jsonObject);
                    } else {
                        CustomToast.show("请购买课程");
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BackPlayAdapter backPlayAdapter = (BackPlayAdapter) adapter;
                // Marks the clicked video as playing in this fragment's adapter, then posts type 3
                // with the whole videoList and the position. The position matches videoList
                // because rows and entities are both filled from the same response lists, page by
                // page, in the same order.
                JsonObject jsonObject = backPlayAdapter.getItem(position);
                if (jsonObject != null) {
                    BackPlayFragment.this.adapter.setPlayingVideo(jsonObject.getString("video_id"));
                }
                CommenEvent<Object> event = new CommenEvent<>(3, videoList);
                event.setPosition(position);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void refreshVideos() {
        // The loading view shows while the list is empty; on success it changes back to the empty
        // page, and onRequestFailed shows the failed page.
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper helper = new UrlHelper("course/video");
        helper.addParam("course_id", courseId);
        helper.addParam("task_id", taskId);
        helper.addParam("type", "all");
        // pageNum is 1 here on both callers' paths, because lazyLoad and the refresh listener
        // reset it first.
        helper.addParam("page_num", pageNum);
        new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int errno) {
                // The null check covers a failure that arrives after onDestroyView has cleared the
                // bound views.
                if (mSwipeContainer != null) {
                    mSwipeContainer.setRefreshing(false);
                }
                return false;
            }

            @Override
            public void onSuccess(JsonObject response, int system_time) {
                if (isDetached()) return;
                List<JsonObject> videos = response.getList();
                adapter.resetState();

                adapter.setEmptyView(R.layout.view_empty_page);

                // When total_page is 0 no load-more listener is set. With total_page 3,
                // loadMoreVideos can fetch pages 2 and 3, and paging ends after page 3.
                totalPage = response.getInt("total_page");
                if (totalPage > 0) {
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            loadMoreVideos();
                        }
                    }, mRvBackPlayList);
                }
                adapter.setNewData(videos);
                // videoList is recreated before parseVideoList so entities from an earlier refresh
                // are dropped, just as setNewData replaces the rows.
                videoList = new ArrayList<>();
                parseVideoList(response);
            }

            @Override
            public boolean onRequestFailed(JsonObject response, int code, boolean isNetWork) {
                if (isDetached()) return false;
                adapter.setEmptyView(R.layout.view_failed_page);
                return false;
            }
        });
    }

    private void loadMoreVideos() {
        UrlHelper helper = new UrlHelper("course/video");
        helper.addParam("course_id", courseId);
        helper.addParam("task_id", taskId);
        helper.addParam("type", "all");
        // pageNum is advanced before the request is built, so page 2 is sent after page 1.
        // onRequestFailed takes it back so the next attempt asks for the same page.
        helper.addParam("page_num", ++pageNum);
        new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int errno) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject response, int system_time) {
                if (isDetached()) return;
                List<JsonObject> videos = response.getList();
                adapter.addData(videos);
                adapter.loadMoreComplete();
                // With totalPage 3, the response for page 3 makes this true and loadMoreEnd stops
                // further requests; pages before it only mark the load complete.
                if (pageNum >= totalPage) {
                    adapter.loadMoreEnd();
                }
                // Appends to videoList, keeping it in step with the rows just added.
                parseVideoList(response);
            }

            @Override
            public boolean onRequestFailed(JsonObject response, int code, boolean isNetWork) {
                if (isDetached()) return false;
                pageNum--;
                adapter.loadMoreFail();
                return false;
            }
        });
    }

    private void parseVideoList(JsonObject data) {
        // uid, name, image, team_name and end_pos come from the page-level response and are copied
        // into every entity; the other fields come from each video object.
        List<JsonObject> videos = data.getList();
        for (JsonObject video : videos) {
            VideoEntity entity = new VideoEntity();
            entity.setLikeCount(video.getInt("like_count"));
            entity.setDislikeCount(video.getInt("dislike_count"));
            entity.setHasLike(video.getInt("has_like"));
            entity.setMessage(video.getString("message"));
            entity.setAction(video.getString("action"));
            entity.setActionUrl(video.getString("action_url"));
            entity.setUid(data.getString("uid"));
            entity.setUserName(data.getString("name"));
            entity.setUserImage(data.getString("image"));
            entity.setTeamName(data.getString("team_name"));
            // end_pos is first read as a string so that a missing value or "0" becomes 0 without
            // calling getInt; any other value is read again as an int, so "125" gives 125.
            String end_pos = data.getString("end_pos");
            entity.setEndPos(end_pos != null && !TextUtils.equals(end_pos, "0") ? data.getInt("end_pos")
                    : 0);
            // The count is the size of this page's list, not the total across pages.
            entity.setVideoCount(data.getList().size());
            entity.setVideoId(video.getString("video_id"));

            // extend is optional; without it the three extend fields are not set.
            JsonObject extend = video.getJsonObject("extend");
            if (extend != null) {
                entity.setExtendAction(extend.getString("action"));
                entity.setExtendActionUrl(extend.getString("action_url"));
                entity.setExtendTitle(extend.getString("title"));
            }

            entity.setPreUrl(video.getJsonObject("pre_url"));
            entity.setNormalUrl(video.getJsonObject("normal_url"));
            entity.setSufUrl(video.getJsonObject("suf_url"));
            entity.setName(video.getString("name"));
            entity.setWaterHide(video.getInt("water_hide"));
            entity.setWaterShow(video.getInt("water_show"));
            entity.setWaterColors(video.getStringList("water_colors"));

            entity.setVideoImage(video.getString("image"));
            entity.setIsLive(video.getInt("is_live"));
            // Every entity starts not playing and at position 0.
            entity.setPlayState(0);
            entity.setPlayPosition(0L);
            videoList.add(entity);
        }
    }

    /**
     * Sends value 1 when the view is currently selected and 0 otherwise, then sets the selected
     * state from the response rather than from what was sent.
     */
    private void toggleVideoJump(final View view, JsonObject jsonObject) {
        showLoading();
        final String videoId = jsonObject.getString("video_id");
        UrlHelper helper = new UrlHelper("video/jump");
        helper.addParam("video_id", videoId);
        helper.addParam("value", view.isSelected() ? 1 : 0);
        new HttpHelper(getContext()).request(helper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int errno) {
                hideLoading();
                return false;
            }

            @Override
            public void onSuccess(JsonObject response, int system_time) {
                String isJump = response.getString("is_jump");
                // An empty or "0" is_jump leaves the view selected and marks the video skipped;
                // any other value clears both.
                if (TextUtils.isEmpty(isJump) || TextUtils.equals("0", isJump)) {
                    view.setSelected(true);
                    adapter.setVideoSkipped(videoId, true);
                } else {
                    view.setSelected(false);
                    adapter.setVideoSkipped(videoId, false);
                }

                // The same result is posted as type 6 with video_id and select. This fragment
                // itself reacts to type 7, which carries the same two keys.
                JsonObject data = new JsonObject();
                data.put("video_id", videoId);
                data.put("select", TextUtils.isEmpty(isJump) || TextUtils.equals("0", isJump));
                EventBus.getDefault().post(new CommenEvent<>(6, data));
                CustomToast.show(response.getString("msg"));
                hideLoading();
            }

            @Override
            public boolean onRequestFailed(JsonObject response, int code, boolean isNetWork) {
                CustomToast.show(response.getString("msg"));
                hideLoading();
                return false;
            }
        });
    }

    /**
     * Runs on the main thread because it touches the adapter. Through erasure every CommenEvent is
     * delivered here, including the type 3 and type 6 events this fragment posts, but only types 5
     * and 7 are handled. getData is read only for type 7, which applies another sender's skip
     * state by video_id before redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProgress(CommenEvent<JsonObject> event) {
        if (event.getType() == 5) {
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 7) {
            JsonObject data = event.getData();
            adapter.setVideoSkipped(data.getString("video_id"), data.getBoolean("select"));
            adapter.notifyDataSetChanged();
        }
    }

}

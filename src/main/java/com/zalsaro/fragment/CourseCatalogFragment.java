/*
 * Shows the paged video list for one course, with a keyword search and a page picker. lazyLoad
 * builds the base course/video request from the uid argument, loadData and loadPage send it
 * through httpListener, and each success lands in onDataLoaded, which calls showPages. showPages
 * fills the spinner labels and starts a ReadDataThread. That thread turns the response into
 * VideoEntity objects, merges in each video's saved download record, and posts the list to
 * handler, which swaps in a new VideoListAdapter. Download progress arrives as DownloadEvent posts
 * and is forwarded to the current adapter.
 */
package com.zalsaro.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.VideoListAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.VideoEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.PlayVideoListener;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCatalogFragment extends CommonLazyLoadFragment {

    @BindView(R.id.seach_video)
    EditText mseachVideo;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.clv_detail_container)
    ListView mCourseListView;
    @BindView(R.id.spinner_page_container)
    Spinner mSpinner;
    @BindView(R.id.ll_page_container)
    LinearLayout mPageContainer;
    @BindView(R.id.tv_page_title)
    TextView mPageTitle;

    /**
     * Backs pageAdapter; showPages clears and refills this same list in place, so the adapter only
     * sees the change after notifyDataSetChanged.
     */
    private ArrayList<String> pageNames;

    private VideoListAdapter videoAdapter;
    private ArrayAdapter<String> pageAdapter;
    private UrlHelper urlHelper;
    /**
     * Starts at 1, so the spinner's first selection of index 0, which maps to page 1, sends no
     * request; loadPage updates it before each page request.
     */
    private int currentPage = 1;
    /**
     * Set from the course_id field of each response in showPages and passed on to loadPage.
     */
    private String courseId;
    /**
     * Replaced by every list posted to handler, including null or empty ones.
     */
    public ArrayList<VideoEntity> videoList;
    /**
     * Created with the looper of the thread that constructs the fragment, so handleMessage runs
     * there; ReadDataThread posts with code 4, which must match the case below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    videoList = (ArrayList<VideoEntity>) msg.obj;
                    // A non-empty list gets a fresh adapter carrying playVideoListener; a null or
                    // empty one hides the list area and shows the empty view instead.
                    if (videoList != null && videoList.size() > 0) {
                        videoAdapter = new VideoListAdapter(getContext(), videoList, playVideoListener);
                        mCourseListView.setAdapter(videoAdapter);
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {

                        mSwipeLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both listeners must be set before the view is created: initViews copies itemClickListener
     * into the list view once, and the handler passes playVideoListener to each new adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private PlayVideoListener playVideoListener;

    /**
     * Stores uid in the arguments, where lazyLoad reads it as the course_id of the base request.
     */
    public static CourseCatalogFragment newInstance(String uid) {
        CourseCatalogFragment catalogFragment = new CourseCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        catalogFragment.setArguments(bundle);
        return catalogFragment;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlayVideoListener(PlayVideoListener playVideoListener) {
        this.playVideoListener = playVideoListener;
    }

    /**
     * Requests one page, counting from 1, with the page number, course and current search text,
     * under task id 2, which httpListener routes to onDataLoaded like a first load. Selecting the
     * page already shown returns early: choosing index 2 while currentPage is 3 sends nothing.
     */
    private void loadPage(String courseId, int pageIndex) {

        if (pageIndex == currentPage) {
            return;
        }
        currentPage = pageIndex;
        // The page parameters go onto this separate UrlHelper built from urlHelper's URL, not onto
        // urlHelper itself.
        UrlHelper pageHelper = new UrlHelper(urlHelper.getUrl());
        pageHelper.addParam("page_num", pageIndex);
        pageHelper.addParam("course_id", courseId);
        pageHelper.addParam("keyword", mseachVideo.getText().toString());
        HttpHelper httpHelper = new HttpHelper(2, getContext());
        httpHelper.request(pageHelper, httpListener);
        // Starts the indicator directly instead of through showLoading; finishLoading in
        // onDataLoaded stops it.
        mSwipeLayout.setRefreshing(true);
    }

    private void initViews(View view) {
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text);
        emptyTextView.setText("暂无数据，点击刷新");
        // Tapping the empty view brings the list area back and resends the base request through
        // loadData.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEmptyView.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
                loadData(true);
            }
        });
        mCourseListView.setOnItemClickListener(itemClickListener);

        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Starts empty; showPages fills it once a response arrives.
        pageNames = new ArrayList<>();
        pageAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, pageNames);
        pageAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        mSpinner.setAdapter(pageAdapter);
        mseachVideo.setSingleLine(true);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Spinner positions count from 0 and pages from 1, so position 0 asks for page 1.
                loadPage(courseId, i + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds one label per page from total_page (3 gives labels for pages 1, 2 and 3), sets the
     * video count title and courseId, then builds the video list off the main thread. With
     * total_page 0 or less the labels end up empty and the empty view is shown, but ReadDataThread
     * still runs and the handler's result sets the final visibility.
     */
    private void showPages(JsonObject data) {
        int totalPage = data.getInt("total_page");
        // pageNames is null only if this runs before initViews.
        if (null == pageNames) {
            pageNames = new ArrayList<>();
        } else {
            pageNames.clear();
        }
        for (int i = 0; i < totalPage; i++) {
            pageNames.add("第 " + String.valueOf(i + 1) + " 页");
        }
        int totalVideo = data.getInt("total_count");
        courseId = data.getString("course_id");
        mPageTitle.setText(totalVideo + "个视频");
        // Needed because pageNames was modified in place.
        pageAdapter.notifyDataSetChanged();
        mPageContainer.setVisibility(View.VISIBLE);
        if (totalPage <= 0) {
            mSwipeLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        new ReadDataThread(data).start();

    }

    @Override
    protected void lazyLoad() {
        // Acts once per needLoad: only when the view exists and the page is visible, then it
        // clears the flag. Each run replaces urlHelper with a new base request.
        if (isPrepared && needLoad && isVisibleToUser) {
            String uid = getArguments().getString("uid");
            urlHelper = new UrlHelper("course/video");
            urlHelper.addParam("course_id", uid);
            loadData(urlHelper);
            needLoad = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids a second registration when the view is recreated; registration lasts
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_course_catalog, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        // isPrepared is set after binding, so lazyLoad never reaches unbound views.
        isPrepared = true;
        return view;
    }

    /**
     * Serves both first loads and page loads: clears the empty view and shows the list before
     * showPages, then stops the refresh indicator.
     */
    @Override
    public void onDataLoaded(JsonObject data) {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mCourseListView.getVisibility() == View.GONE) {
            mCourseListView.setVisibility(View.VISIBLE);
        }
        showPages(data);
        finishLoading();
    }

    //点击搜索按钮时 显示所查找的视频。
    @OnClick(R.id.seach_but)
    void seachvideo() {
        // lazyLoad only acts if the first load is still pending; loadData then resends urlHelper
        // with the typed keyword.
        lazyLoad();
        mEmptyView.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
        loadData(true);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mseachVideo.getWindowToken(), 0); //强制隐藏键盘
    }

    private HttpHelper.HttpListener httpListener = new HttpHelper.HttpListener() {
        @Override
        public void onSuccess(JsonObject result, int taskId) {
            // Both task ids go to the same handler: 1 comes from loadData and 2 from loadPage.
            if (taskId == 1) {
                onDataLoaded(result);
            } else if (taskId == 2) {
                onDataLoaded(result);
            }
        }

        @Override
        public boolean onRequestFailed(JsonObject jo, int taskId, boolean isSuccess) {
            return false;
        }

        @Override
        public boolean onFailure(int taskId) {
            finishLoading();
            return false;
        }
    };

    @Override
    public void loadData(boolean refresh) {
        showLoading();
        HttpHelper httpHelper = new HttpHelper(1, getContext());
        urlHelper.addParam("data_ver", 0);
        String search_name = mseachVideo.getText().toString();
        urlHelper.addParam("keyword", search_name);
        httpHelper.request(urlHelper, httpListener);
        mSpinner.setAdapter(pageAdapter);
    }

    /**
     * Runs on ReadDataThread. Copies each item of data's list into a VideoEntity: likes, URLs,
     * watermark and extend fields come from the item, while uid, name, image and team_name come
     * from the top level, so every video shares them. Each item is then checked against its local
     * download record.
     */
    public ArrayList<VideoEntity> buildVideoList(JsonObject data) {

        JsonObject tempJson;
        ArrayList<VideoEntity> videoList = new ArrayList<>();
        DBHelperVideoDownload mDbHelperVideoDownload = DBHelperVideoDownload.getInstance();

        // With no entries in HSApplication's downloading tasks, stored download states are reset
        // before any record is read.
        if (HSApplication.getDownloadingTasks().size() == 0) {

            mDbHelperVideoDownload.resetDownloadStates();
        }

        ArrayList<JsonObject> videos = data.getList();
        Cursor c;
        int progress;
        int state;
        for (JsonObject json : videos) {
            progress = 0;
            // Defaults for a video with no record, or whose record is discarded below: progress 0,
            // state 1.
            state = 1;
            VideoEntity video = new VideoEntity();
            video.setLikeCount(json.getInt("like_count"));
            video.setDislikeCount(json.getInt("dislike_count"));
            video.setHasLike(json.getInt("has_like"));
            video.setMessage(json.getString("message"));
            video.setAction(json.getString("action"));
            video.setActionUrl(json.getString("action_url"));
            video.setUid(data.getString("uid"));
            video.setUserName(data.getString("name"));
            video.setUserImage(data.getString("image"));
            video.setTeamName(data.getString("team_name"));
            // videoCount is the size of the whole list, the same for every item.
            video.setVideoCount(data.getList().size());
            String videoId = json.getString("video_id");
            video.setVideoId(videoId);
            tempJson = json.getJsonObject("extend");
            if (tempJson != null) {
                video.setExtendAction(tempJson.getString("action"));
                video.setExtendActionUrl(tempJson.getString("action_url"));
                video.setExtendTitle(tempJson.getString("title"));
            }
            video.setPreUrl(json.getJsonObject("pre_url"));
            video.setNormalUrl(json.getJsonObject("normal_url"));
            video.setSufUrl(json.getJsonObject("suf_url"));
            video.setName(json.getString("name"));
            video.setWaterHide(json.getInt("water_hide"));
            video.setWaterShow(json.getInt("water_show"));
            video.setWaterColors(json.getStringList("water_colors"));
            video.setVideoImage(json.getString("image"));
            video.setIsLive(json.getInt("is_live"));
            // Scaled by 1000, so an audition_time of 30 becomes 30000.
            int audition_time = json.getInt("audition_time") * 1000;
            video.setAuditionTime(audition_time);

            // A record whose stored path differs from the item's normal_url url is dropped along
            // with its cached file, and the video starts over; a matching path restores the saved
            // progress and state.
            c = mDbHelperVideoDownload.queryVideo(videoId);
            if (c != null && c.moveToNext()) {
                String videoPath = c.getString(c.getColumnIndex("videoPath"));
                if (!video.getNormalUrl().getString("url").equals(videoPath)) {
                    //删除旧版本视频
                    mDbHelperVideoDownload.deleteVideo(videoId);
                    Utils.deleteVideoCache(videoId, true);
                    state = 1;
                } else {
                    progress = c.getInt(c.getColumnIndex("videoProgress"));
                    state = c.getInt(c.getColumnIndex("downloadState"));
                }
            }
            // The cursor is closed whether or not a row was found.
            if (c != null) {
                c.close();
            }
            video.setProgress(progress);
            // Speed and downloaded size always start at zero; only progress and state come from
            // the database.
            video.setDownloadSpeed(0);
            video.setDownloadedSize(0L);
            video.setDownloadState(state);

            video.setDownloadable(json.getBoolean("is_download"));
            videoList.add(video);

        }

        return videoList;
    }

    @Override
    public void finishLoading() {
        // The null check covers calls made while the view fields are not bound.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void showLoading() {
        // Does nothing if a refresh is already showing, such as a pull-to-refresh; otherwise it
        // places the indicator 50 dp from the top before starting it.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setProgressViewOffset(false, 0, Utils.dpToPx(getContext(), 50));
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }

    /**
     * Keeps the database and file work of buildVideoList off the main thread and sends the result
     * back to handler as message 4.
     */
    class ReadDataThread extends Thread {

        private JsonObject data;

        ReadDataThread(JsonObject data) {
            this.data = data;
        }

        @Override
        public void run() {
            super.run();
            Message message = handler.obtainMessage(4, buildVideoList(data));
            message.sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With sticky delivery, the latest DownloadEvent also arrives at registration; events that
     * come before the first adapter exists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        if (videoAdapter != null)
            videoAdapter.updateDownload(event);
    }
}

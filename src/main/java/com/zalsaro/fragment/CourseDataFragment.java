/*
 * Shows a list of related courses, or of items related to a meal when the type argument is
 * meal_detail. lazyLoad calls loadData(), which picks the endpoint from the arguments, stores it
 * in urlHelper and passes it on; pull-to-refresh later resends that same urlHelper through
 * loadData(boolean). Responses reach onDataLoaded through httpListener, which clears the empty
 * view, fills the list from the response's list field and stops the refresh indicator.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.FavorCourseAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CourseDataFragment extends CommonLazyLoadFragment {

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.ll_recommend_course)
    View mFavorListLayout;
    @BindView(R.id.clv_favor_container)
    CustomListView mFavorListView;

    /**
     * Set only in loadData(), so a refresh relies on the first load having run.
     */
    private UrlHelper urlHelper;

    public static CourseDataFragment newInstance(String courseUid) {
        CourseDataFragment courseDataFragment = new CourseDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", courseUid);
        courseDataFragment.setArguments(bundle);
        return courseDataFragment;
    }

    /**
     * loadData uses the meal endpoint only when type equals meal_detail; the one-argument form
     * leaves type null, which TextUtils.equals treats as no match.
     */
    public static CourseDataFragment newInstance(String courseId, String type) {
        CourseDataFragment courseDataFragment = new CourseDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", courseId);
        bundle.putString("type", type);
        courseDataFragment.setArguments(bundle);
        return courseDataFragment;
    }

    private void initViews(View view) {
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text);
        emptyTextView.setText(R.string.text_empty_notice);

        mSwipeLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_data, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        isPrepared = true;
        // Posted on each view creation, after isPrepared is set.
        EventBus.getDefault().post(new CommenEvent<>(2));
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loads once per needLoad flag, and only after the view exists and while it is visible.
        if (isPrepared && needLoad && isVisibleToUser) {
            loadData();
            needLoad = false;
            Logger.e("Course Data Fragment Lazy Load");
        }
    }

    private void showData(JsonObject data) {
        showList(data);
    }

    private void showList(JsonObject data) {
        // A null or empty list hides the list block and shows the empty view; otherwise a new
        // FavorCourseAdapter replaces the previous one.
        ArrayList<JsonObject> favors = data.getList("list");
        if (favors != null && favors.size() > 0) {
            FavorCourseAdapter adapter = new FavorCourseAdapter(getContext(), favors);
            mFavorListView.setAdapter(adapter);
            mFavorListLayout.setVisibility(View.VISIBLE);
        } else {
            mFavorListLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        MyLog.debug("http", data.toString());
        // The empty view is reset first so that showList decides it again for each response.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mContentView.getVisibility() == View.GONE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        showData(data);
        finishLoading();
    }

    @Override
    public void loadData(boolean refresh) {
        showLoading();
        HttpHelper httpHelper = new HttpHelper(1, getContext());
        httpHelper.request(urlHelper, httpListener);
    }

    @Override
    public void finishLoading() {
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void showLoading() {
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
     * The uid argument goes in as meal_id for meal_detail, otherwise as course_id.
     */
    public void loadData() {
        String uid = getArguments().getString("uid");
        String type = getArguments().getString("type");
        if (TextUtils.equals(type, "meal_detail")) {
            urlHelper = new UrlHelper("meal/relate");
            urlHelper.addParam("meal_id", uid);
        } else {
            urlHelper = new UrlHelper("course/relate");
            urlHelper.addParam("course_id", uid);
        }
        loadData(urlHelper);
    }

    //定义一个 httpListener
    private HttpHelper.HttpListener httpListener = new HttpHelper.HttpListener() {
        @Override
        public void onSuccess(JsonObject result, int taskId) {
            if (taskId == 1) {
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
}

/*
 * Shows a paged list of group-purchase courses fetched from a URL passed as the "url" intent
 * extra. onCreate binds views and sets up the title bar and list, then loads the first page and
 * attaches listeners, in that order. The shared adapter is the state that refresh, search and
 * paging all act on. Pull-to-refresh reloads the first page. Scrolling to the end requests the
 * next page with the last item's uid as last_id. A search reloads with a keyword and turns paging
 * off.
 */
package com.zalsaro.activity.course;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.PinCourseAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.List;

public class GroupBookingListActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;

    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;

    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;

    @BindView(R.id.rv_course_pin)
    RecyclerView mRvCoursePin;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Handle returned by ButterKnife.bind; onDestroy uses it to clear the view fields.
     */
    private Unbinder bind;
    private PinCourseAdapter adapter;
    /**
     * Base endpoint for every request. Each request builds a fresh UrlHelper from it, so keyword
     * and last_id parameters never carry over between calls.
     */
    private String url;
    @BindView(R.id.seach_video)
    EditText mSeachVideo;
    @BindView(R.id.seach_but)
    ImageView mSeachBut;


    @Override
    public int getLayoutId() {
        return R.layout.activity_group_booking_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because every init method below reads the bound view fields.
        bind = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the screen closes before any request is
        // made.
        if (intent == null) {
            finish();
            return;
        }
        url = intent.getStringExtra("url");

        // initRecyclerView must run before refreshData, because refreshData uses the adapter it
        // creates.
        initTitleBar();
        initRecyclerView();
        refreshData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind the view fields are null, so a response arriving later must not assume they
        // exist; refreshData's onFailure checks for this.
        bind.unbind();
    }

    private void initTitleBar() {
        mTvTitleCommon.setText("课程拼购");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.VISIBLE);
        mTvMenuText.setText("我的拼购");
        // The menu icon is hidden so the "my group purchases" text acts as the menu, opening
        // MineGroupBookingActivity.
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupBookingListActivity.this, MineGroupBookingActivity.class));
            }
        });
    }

    private void initRecyclerView() {
        mRvCoursePin.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvCoursePin.setHasFixedSize(true);
        mRvCoursePin.setNestedScrollingEnabled(false);
        // 每一项顶部留出 2dp 间距
        mRvCoursePin.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Converts 2dp to pixels and truncates, e.g. at density 2.625: 2 × 2.625 = 5.25,
                // giving 5px of top space above each item.
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        HSApplication.getAppInstance().getResources().getDisplayMetrics());
            }
        });
        adapter = new PinCourseAdapter(R.layout.layout_course_pin);
        adapter.bindToRecyclerView(mRvCoursePin);
        adapter.disableLoadMoreIfNotFullPage();
        mRvCoursePin.setAdapter(adapter);
        // The adapter calls loadMoreData when the list is scrolled to its end while load-more is
        // enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, mRvCoursePin);
    }


    /**
     * Requests the base URL with a "keyword" parameter and replaces the list with the results.
     */
    private void search(String s) {
        showProgress(true);
        UrlHelper urlHelper = new UrlHelper(url);
        urlHelper.addParam("keyword", s);
        HttpHelper helper = new HttpHelper(getActivity());
        helper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, int resquestCode) {
                adapter.setEmptyView(R.layout.view_empty_page);
                adapter.setNewData(jsonObject.getList());
                // Paging is turned off because loadMoreData does not add the keyword, so further
                // pages would be unfiltered results.
                adapter.setEnableLoadMore(false);
            }

            @Override
            public boolean onFailure(int resquestCode) {
                hideLoading();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int resquestCode, boolean fromCache) {
                // Shows the server's "msg" field as a toast.
                CustomToast.show(jsonObject.getString("msg"));
                hideLoading();
                return false;
            }
        });
    }

    private void bindListeners() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }


        });
        mSeachBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; input of only spaces is sent as an empty
                // keyword.
                String watch = mSeachVideo.getText().toString().trim();
                search(watch);
            }
        });

    }

    private void refreshData() {

        // Load-more is off while the first page reloads, so reaching the end of the list cannot
        // start a page request against data about to be replaced. The loading page shows until a
        // response arrives.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper urlHelper = new UrlHelper(url);
        HttpHelper helper = new HttpHelper(this);
        helper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, int resquestCode) {
                // From now on an empty result shows the empty page instead of the loading page.
                adapter.setEmptyView(R.layout.view_empty_page);
                List<JsonObject> data = jsonObject.getList();

                adapter.setNewData(data);
                adapter.setEnableLoadMore(true);
            }

            @Override
            public boolean onFailure(int resquestCode) {
                // The null check covers a response arriving after onDestroy has unbound the views.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int resquestCode, boolean fromCache) {
                CustomToast.show(jsonObject.getString("msg"));
                // The failed page is what the user sees if the list has no items.
                adapter.setEmptyView(R.layout.view_failed_page);
                adapter.setEnableLoadMore(true);
                return false;
            }
        });
    }

    private void loadMoreData() {

        UrlHelper urlHelper = new UrlHelper(url);
        // The last item sits at size − 1, e.g. index 19 of 20 items. Its uid becomes last_id, so
        // the request asks for items after it.
        JsonObject jsonObject = adapter.getItem(adapter.getData().size() - 1);

        if (jsonObject != null) {
            urlHelper.addParam("last_id", jsonObject.getString("uid"));
            HttpHelper helper = new HttpHelper(this);
            helper.request(urlHelper, new HttpHelper.HttpListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, int resquestCode) {
                    List<JsonObject> jsonObjectList = jsonObject.getList();
                    adapter.addData(jsonObjectList);
                    // An empty page ends paging for good; otherwise loadMoreComplete lets the next
                    // scroll to the end request again.
                    if (jsonObjectList.size() <= 0) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public boolean onFailure(int resquestCode) {
                    return false;
                }

                @Override
                public boolean onRequestFailed(JsonObject jsonObject, int resquestCode, boolean fromCache) {
                    // Marks this page request as failed in the adapter's load-more state.
                    adapter.loadMoreFail();
                    return false;
                }
            });
        } else {
            // With no last item there is no uid to page from, so the load is reported as failed
            // without a request.
            adapter.loadMoreFail();
        }
    }


}

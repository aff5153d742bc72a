/*
 * Shows study tasks grouped into categories in a four-column grid above a task list. onCreate
 * binds views, registers with EventBus, sets up the title bar, builds both adapters and reads the
 * page URL, loads the page, then attaches the category click handler; the adapters and pageUrl
 * made in initViews must exist before either of the later calls. The response's top-level list
 * becomes the categories, and the first category's "data" becomes the first task list; its "foot"
 * list sets up three bottom buttons. The page reloads on loadData, on a DefaultNullEvent, and when
 * a started activity returns RESULT_OK.
 */
package com.zalsaro.activity.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.adapter.StudyCenterCategoryAdapter;
import com.zalsaro.adapter.TodayStudayCenterAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学习中心页面
 */

public class StudyCenterActivity extends CommonActivity {
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.tv_study_center_to_today)
    TextView mTvStudyCenterToday;
    @BindView(R.id.tv_study_center_my_course)
    TextView mTvStudyCenterMyCourse;
    @BindView(R.id.tv_study_center_this_week)
    TextView mTvStudyCenterThisWeek;
    @BindView(R.id.tv_study_center_week)
    TextView mTvStudyCenterWeek;
    @BindView(R.id.rv_study_center_task)
    RecyclerView mRvStudyCenterTask;
    @BindView(R.id.rv_study_center_category_title)
    RecyclerView mRvStudyCenterCategoryTitle;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.tv_study_center_task)
    TextView mTvStudyCenterTask;
    @BindView(R.id.common_title_center)
    View commonTitle;

    private Unbinder unbinder;
    /**
     * Holds the tasks of the selected category; its empty view switches between loading, empty and
     * failed layouts.
     */
    private TodayStudayCenterAdapter todayTaskAdapter;
    private StudyCenterCategoryAdapter categoryAdapter;
    /**
     * Request path taken from the intent extra "url" in initViews.
     */
    private String pageUrl;
    /**
     * Inflated once in initViews and set again after each successful load to replace the loading
     * layout.
     */
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_center;
    }

    @Override
    public void loadData(boolean isLogined) {
        super.loadData(isLogined);
        //登录注销后刷新页面状态
        loadPageData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initTitleBar();
        initViews();
        loadPageData();
        initCategoryClick();
    }

    /**
     * A category click marks its position as selected and swaps the task list to that category's
     * "data"; a null item only shows a toast.
     */
    private void initCategoryClick() {
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                view.setSelected(true);
                JsonObject taskCategory = (JsonObject) adapter.getItem(position);
                if (taskCategory != null) {
                    categoryAdapter.setSelectedPosition(position);
                    todayTaskAdapter.setNewData(taskCategory.getList("data"));
                } else {
                    CustomToast.show("获取数据失败");
                }

            }
        });
    }

    /**
     * Shows the loading layout inside the task list while the request runs, so the list never
     * shows stale empty text.
     */
    private void loadPageData() {
        UrlHelper helperPage = new UrlHelper(pageUrl);
        HttpHelper httpHelper = new HttpHelper(getContext());
        showLoading();
        todayTaskAdapter.setEmptyView(R.layout.view_loading_page);
        httpHelper.request(helperPage, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject responseObj, int tag) {
                // Selection goes back to the first category because the first category's tasks are
                // the ones loaded below.
                categoryAdapter.setSelectedPosition(0);
                todayTaskAdapter.setEmptyView(emptyView);
                List<JsonObject> dataList = responseObj.getList();
                // An empty list leaves both adapters with whatever data they had before.
                if (dataList.size() > 0) {
                    JsonObject first = dataList.get(0);
                    todayTaskAdapter.setNewData(first.getList("data"));
                    categoryAdapter.setNewData(responseObj.getList());
                }

                String pageTitle = responseObj.getString("page_title");
                String weekTitle = responseObj.getString("task_title");
                String todayTaskTitle = responseObj.getString("sub_title");
                // Views may already be unbound when a late response arrives, so the title is set
                // only while its field is non-null.
                if (mTvTitleCommon!=null)
                mTvTitleCommon.setText(TextUtils.isEmpty(pageTitle) ? "学习中心" : pageTitle);
                // Skips the remaining views once the activity is finishing or its views are unbound.
                if (isFinishing() || mTvStudyCenterWeek == null) {
                    return;
                }
                mTvStudyCenterWeek.setText(weekTitle);
                mTvStudyCenterTask.setText(TextUtils.isEmpty(todayTaskTitle) ? "今日任务" : todayTaskTitle);

                // Each "foot" entry is matched by index: 0 opens WeekStudyActivity, 1 opens the
                // entry's route, 2 opens SignCalendarActivity; any later entries are ignored. Each
                // button requires login and otherwise starts LoginActivity.
                List<JsonObject> dataList2 = responseObj.getList("foot");
                if (dataList2!=null){
                    for (int i = 0; i<dataList2.size(); i++){
                        JsonObject o = dataList2.get(i);
                        //按钮文字
                        String text = o.getString("text");
                        final String action = o.getString("action");
                        final String actionUrl = o.getString("action_url");
                        if (i==0){
                            mTvStudyCenterThisWeek.setText(TextUtils.isEmpty(text) ? "本周任务" : text);
                            mTvStudyCenterThisWeek.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (HSApplication.isLoggedIn()) {
                                        startActivity(new Intent(getContext(), WeekStudyActivity.class));
                                    } else {
                                        LoginActivity.start(getActivity());
                                    }
                                }
                            });
                        } else if (i==1){
                            bindActionText(mTvStudyCenterMyCourse, "我的课程", text, action, actionUrl);
                        } else if (i==2){
                            mTvStudyCenterToday.setText(TextUtils.isEmpty(text) ? "今日签到" : text);
                            mTvStudyCenterToday.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (HSApplication.isLoggedIn()) {
                                        startActivity(new Intent(getContext(), SignCalendarActivity.class));
                                    } else {
                                        LoginActivity.start(getActivity());
                                    }
                                }
                            });
                        }
                    }
                } else{
                    // Default texts are set only when "foot" is missing; with fewer than three
                    // entries, the buttons not covered keep their earlier text and handlers.
                    mTvStudyCenterThisWeek.setText("本周任务");
                    mTvStudyCenterMyCourse.setText("我的课程");
                    mTvStudyCenterToday.setText("今日签到");
                }



            }

            @Override
            public boolean onFailure(int tag) {
                showErrorView();
                return false;
            }

            // A failed request replaces the task list's empty view with the failure layout and
            // toasts the response's "msg".
            @Override
            public boolean onRequestFailed(JsonObject responseObj, int tag, boolean byNetwork) {
                showErrorView();
                todayTaskAdapter.setEmptyView(R.layout.view_failed_page);
                String msg = responseObj.getString("msg");
                CustomToast.show(msg);
                return false;
            }
        });

    }

    /**
     * Gives anonymous listeners this activity to pass to LoginActivity.start.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Falls back to defaultText when actionText is empty. The click opens the route only when
     * logged in, and otherwise sends the user to login.
     */
    private void bindActionText(TextView editText, String defaultText, String actionText, final String action, final String actionUrl) {
        editText.setText(!TextUtils.isEmpty(actionText) ? actionText : defaultText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HSApplication.isLoggedIn()) {
                    Utils.openRoute(getContext(), action, actionUrl);
                } else {
                    LoginActivity.start(getActivity());
                }
            }
        });
    }

    /**
     * Any RESULT_OK reloads the page, for example on return from StudySettingActivity started in
     * initTitleBar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) loadPageData();
    }

    /**
     * Reads pageUrl and creates both adapters, so it must run before loadPageData and
     * initCategoryClick.
     */
    private void initViews() {
        pageUrl = getIntent().getStringExtra("url");
        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        mRvStudyCenterTask.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvStudyCenterTask.setHasFixedSize(true);
        todayTaskAdapter = new TodayStudayCenterAdapter(R.layout.item_study_center_today);
        mRvStudyCenterTask.setAdapter(todayTaskAdapter);
        todayTaskAdapter.bindToRecyclerView(mRvStudyCenterTask);
        todayTaskAdapter.disableLoadMoreIfNotFullPage();
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_page, null);
        TextView tvEmptyTip = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
        tvEmptyTip.setText("亲，暂无学习任务哦！");
        todayTaskAdapter.setEmptyView(emptyView);
        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        mRvStudyCenterTask.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Converts 7dp to pixels on each call; on a density-2 screen this gives a 14px gap
                // below each task.
                int mDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
                outRect.bottom = mDividerHeight;
            }
        });


        mRvStudyCenterCategoryTitle.setHasFixedSize(true);
        // Four categories per row, each given a 7dp gap on its right and bottom.
        mRvStudyCenterCategoryTitle.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvStudyCenterCategoryTitle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                 super.getItemOffsets(outRect, view, parent, state);
                int mDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
                outRect.bottom = mDividerHeight;
                outRect.right = mDividerHeight;

            }
        });
        categoryAdapter = new StudyCenterCategoryAdapter(R.layout.item_study_center_category);
        mRvStudyCenterCategoryTitle.setAdapter(categoryAdapter);
        categoryAdapter.bindToRecyclerView(mRvStudyCenterCategoryTitle);

    }

    /**
     * Unlike the sign calendar, this title bar shows a settings icon that opens
     * StudySettingActivity for a result.
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("学习中心");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_mine_setting);
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(new Intent(getContext(), StudySettingActivity.class));
            }
        });
    }

    /**
     * Undoes the ButterKnife binding and the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A DefaultNullEvent on the bus reloads the whole page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(DefaultNullEvent event) {
        loadPageData();
    }

}

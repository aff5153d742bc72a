/*
 * Shows the weekly study task list: it binds the title bar and list views, requests the
 * "study/week" endpoint and hands the returned "task_list" to a WeekTaskAdapter. onCreate must
 * bind views and create the adapter before the first request, because loadWeekTasks sets the
 * adapter's empty view and the response callbacks write to bound views. The adapter's empty view
 * also acts as the page state: a loading layout while the request runs, then an empty layout on
 * success or a failed layout on a rejected request.
 */
package com.zalsaro.activity.studycenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.WeekTaskAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import java.util.List;

public class WeekStudyActivity extends CommonActivity {
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.rv_week_task_list)
    RecyclerView mRvWeekTaskList;
    private Unbinder unbinder;

    /**
     * Created in initRecyclerView, and loadWeekTasks uses it at once, so it is null until that has
     * run.
     */
    private WeekTaskAdapter adapter;
    @BindView(R.id.common_title_center)
    View commonTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_week_study;
    }

    @Override
    public void loadData(boolean isProgress) {
        super.loadData(isProgress);
        // Re-runs the same request, which first resets the empty view to the loading layout until
        // the new response arrives.
        loadWeekTasks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come first, because initTitleBar and initRecyclerView dereference the
        // bound view fields.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initRecyclerView();
        loadWeekTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound fields back to null, which the null check in onSuccess detects when a
        // response arrives after the activity is gone.
        unbinder.unbind();
    }

    /**
     * 加载数据
     */
    private void loadWeekTasks() {
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper urlHelper = new UrlHelper("study/week");
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                showErrorView();
                return false;
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int what) {
                // After unbind in onDestroy the bound fields are null, so a late response returns
                // here instead of touching the views of a destroyed activity.
                if (mTvTitleCommon == null) {
                    return;
                }
                String title = jsonObject.getString("page_title");
                // Switched to the empty layout before the data is set, so it is what shows when
                // task_list is empty.
                adapter.setEmptyView(R.layout.view_empty_page);
                // A missing or empty page_title falls back to the same default title that
                // initTitleBar sets.
                mTvTitleCommon.setText(TextUtils.isEmpty(title) ? "本周任务" : title);
                List<JsonObject> taskList = jsonObject.getList("task_list");
                adapter.setNewData(taskList);
            }

            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int what, boolean isNetError) {
                // The failed layout replaces the loading one, and the server's "msg" text is shown
                // as a toast.
                adapter.setEmptyView(R.layout.view_failed_page);
                CustomToast.show(jsonObject.getString("msg"));
                return false;
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mRvWeekTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvWeekTaskList.setHasFixedSize(true);
        adapter = new WeekTaskAdapter(R.layout.item_week_task_list);
        mRvWeekTaskList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvWeekTaskList);
        //设置空网页
        adapter.setEmptyView(R.layout.view_empty_page);

    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("本周任务");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);

        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

}

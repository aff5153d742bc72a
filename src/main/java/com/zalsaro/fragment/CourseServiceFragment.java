/*
 * Shows one course's service items in a pull-to-refresh list, fetched from "course/service" for
 * the "course_id" argument. Loading is lazy. The base class's isPrepared, needLoad and
 * isVisibleToUser flags must all hold before lazyLoad starts a request. onDestroyView resets the
 * flags so a recreated view loads again. A response sets the header text, replaces the adapter's
 * items and records a renew action in preferences.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CourseServiceAdapter;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;

import java.util.List;

public class CourseServiceFragment extends CommonLazyLoadFragment {

    @BindView(R.id.rv_course_servise_list)
    RecyclerView mRvCourseServiseList;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    @BindView(R.id.tv_course_service_contact)
    TextView mTvCourseServiceContact;
    @BindView(R.id.ll_course_service)
    LinearLayout mLlCourseService;


    /**
     * Set in onCreateView and used by onDestroyView to release the bound views.
     */
    private Unbinder unbinder;
    private CourseServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_course, container, false);
        // The binding must come before initViews, which uses the bound RecyclerView and
        // SwipeRefreshLayout.
        unbinder = ButterKnife.bind(this, root);
        isPrepared = true;//视图初始化完毕
        initViews();
        return root;
    }

    private void initViews() {
        mRvCourseServiseList.setHasFixedSize(true);
        mRvCourseServiseList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CourseServiceAdapter(R.layout.item_course_service);
        mRvCourseServiseList.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_rv_line));
        mRvCourseServiseList.addItemDecoration(divider);

        adapter.bindToRecyclerView(mRvCourseServiseList);
        // Works on the RecyclerView attached by the line above, so that call has to come first.
        adapter.disableLoadMoreIfNotFullPage();

        mSwipeContainer.setColorSchemeResources(R.color.color_05c0fd);
        // Pull-to-refresh calls the private loadData directly, bypassing the lazy-load flags.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * "title" goes into the contact text. Each item whose action is "renew_view" or "renew_set" is
     * written to the same "action" preference key, so when several match, the last one wins. The
     * whole list then replaces the adapter's items.
     */
    private void bindData(JsonObject data) {
        String introduction = data.getString("title");
        mTvCourseServiceContact.setText(introduction);

        List<JsonObject> itemList = data.getList();
        for (int i = 0; i < itemList.size(); i++) {
            JsonObject object = itemList.get(i);
            if (TextUtils.equals(object.getString("action"), "renew_view") ||
                    TextUtils.equals(object.getString("action"), "renew_set")) {
                PrefHelper.putString("action", object.getString("action"));
            }
        }

        adapter.setNewData(itemList);

    }


    @Override
    public void loadData(boolean force) {
        // The base class handles force first; a request is then always made, whatever force is.
        super.loadData(force);
        loadData();
    }

    /**
     * Requires the fragment to have been created with a "course_id" argument.
     */
    private void loadData() {
        //获取课程服务列表
        String courseId = getArguments().getString("course_id");

        UrlHelper urlHelper = new UrlHelper("course/service");
        urlHelper.addParam("course_id", courseId);

        HttpHelper helper = new HttpHelper(getContext());
        helper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject content, int status, boolean bizSuccess) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject content, int result) {
                // After onDestroyView unbinds, the bound fields are null, so a response that
                // arrives once the view is gone is dropped here.
                if (mSwipeContainer == null) {
                    return;
                }
                bindData(content);
            }

            @Override
            public boolean onFailure(int result) {
                if (mSwipeContainer != null) {
                    // Stops the spinner that lazyLoad or a pull started; the null check covers a
                    // failure arriving after the view is destroyed.
                    mSwipeContainer.setRefreshing(false);
                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so a fragment that is already visible starts
        // loading here instead of waiting for a visibility change.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // All three flags must hold. needLoad limits the blank-then-load sequence to one run
        // per view.
        if (isPrepared && needLoad && isVisibleToUser) {
            // Clears the old header text and list before the spinner shows and the new request
            // starts.
            bindData(new JsonObject());
            mSwipeContainer.setRefreshing(true);
            loadData();
            needLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so late callbacks see mSwipeContainer as null.
        unbinder.unbind();
        needLoad = true;//为下次重新初始化做准备
        isPrepared = false;
    }

}

/*
 * Loads a list of word options from the server URL carried in the option_bean argument, fetching
 * only when the inherited lazy-load flags allow. onCreateView registers on EventBus, builds the
 * views and reads the bean; onViewCreated marks the view prepared and calls lazyLoad, which starts
 * loadOptions once the view is prepared, pending and visible. Responses are parsed from their list
 * field into OptionDetailBean items for the adapter, switching between the content, empty and
 * error layouts. Pull-to-refresh and the error area rerun loadOptions, and EventBus events either
 * mark the list for reloading or redraw it.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.WordOptionListAdapter;
import com.zalsaro.bean.OptionDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 单词选项列表
 */
public class WordOptionFragment extends CommonLazyLoadFragment {
    public static final String TAG = WordOptionFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private WordOptionListAdapter adapter;
    private WordOptionBean optionBean;    // 选项View对应的数据
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout errorArea;
    private TextView errorView;    // 错误提示View


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_option, container, false);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        initViews(view);
        readArguments();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these flags makes a recreated view fetch again rather than keep the earlier
        // needLoad value of false.
        needLoad = true;
        isPrepared = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化布局View
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_word_option_content);
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.srf_option);
        errorArea = (LinearLayout) view.findViewById(R.id.ll_error_area);
        errorView = (TextView) view.findViewById(R.id.tv_error_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration
                .VERTICAL));
        adapter = new WordOptionListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requires the parent to be a WordDetailFragment; any scroll here disables the
                // parent's swipe layout.
                WordDetailFragment wordDetailFragment = (WordDetailFragment) getParentFragment();
                wordDetailFragment.mSwipeLayout.setEnabled(false);
                //判断当前第一个可见item的view是否是RecyclerView里的第一个顶部
                //判断recyclerview是否为顶部
                boolean isRecyclerViewToTop = false;
                // An empty list counts as top (0); otherwise the first laid-out child's top edge
                // is used, and a negative value means it has scrolled above the list.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                isRecyclerViewToTop = (topRowVerticalPosition >= 0);
                // This fragment's pull-to-refresh is enabled only while that child's top is at or
                // below the list's top edge.
                swipeRefreshLayout.setEnabled(isRecyclerViewToTop);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the data as pending, then reloads only when a bean exists.
                needLoad = true;
                if (optionBean != null) {
                    loadOptions();
                }
            }
        });
    }

    /**
     * Function: 获取传递过来的参数
     */
    private void readArguments() {
        optionBean = (WordOptionBean) getArguments().getSerializable("option_bean");
    }


    /**
     * Function: 显示错误布局
     */
    private void showErrorView() {
        recyclerView.setVisibility(View.INVISIBLE);
        errorArea.setVisibility(View.VISIBLE);
        errorView.setText("数据加载失败，下拉重试");
        // Tapping the error area retries the load; without a bean it just shows the same error
        // again.
        errorArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionBean != null) {
                    loadOptions();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Function: 显示正确的数据布局
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        errorArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataLoaded(JsonObject responseJson) {
        // Handles data that arrives through the base class's loading path in the same way as
        // onSuccess in loadOptions.
        super.onDataLoaded(responseJson);
        showContent();
        MyLog.debug(TAG, responseJson.toString());
        hideRefreshing();
        List<OptionDetailBean> beanList = GsonUtils.jsonToList(responseJson.getString("list"), OptionDetailBean
                .class);
        // An empty or unparsed list shows the empty layout, but the adapter still receives the
        // list.
        if (beanList == null || beanList.size() <= 0) {
            showEmptyView();
        }
        adapter.setData(beanList);

    }

    /**
     * Function: 判定是否有选项数据，并请求数据
     */
    @Override
    protected void lazyLoad() {
        // All three flags must hold. needLoad is cleared after one attempt, even a failed one, so
        // later calls do nothing until a refresh or onDestroyView sets it again.
        if (isPrepared && needLoad && isVisibleToUser) {
            if (optionBean != null) {
                swipeRefreshLayout.setRefreshing(true);
                loadOptions();
            } else {
                showErrorView();
            }
            needLoad = false;
        }
    }

    /**
     * Function: 加载单词选项列表
     */
    public void loadOptions() {
        String except = PrefHelper.getString("word_option_except");
        UrlHelper helper = new UrlHelper(optionBean.getUrl());
        // loadData receives the helper before the except parameter is added to it.
        loadData(helper);
        // The except preference is sent with every request.
        helper.addParam("except", except);
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(helper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject responseJson, int statuCode) {
                showContent();
                MyLog.debug(TAG, responseJson.toString());
                hideRefreshing();
                List<OptionDetailBean> beanList = GsonUtils.jsonToList(responseJson.getString
                                ("list"),
                        OptionDetailBean.class);
                if (beanList == null || beanList.size() <= 0) {
                    showEmptyView();
                }
                adapter.setData(beanList);
            }

            @Override
            public boolean onFailure(int errorCode) {
                MyLog.error(TAG, "" + errorCode);
                // Only logs the error and stops the spinner; the current layout stays as it is.
                hideRefreshing();
                return false;
            }

            @Override
            public boolean onRequestFailed(JsonObject responseJson, int statuCode, boolean isJson) {
                MyLog.warn(TAG, responseJson.toString());
                hideRefreshing();
                // A state of 3 leaves the layout unchanged; any other state shows the error view,
                // which can be tapped to retry.
                if (responseJson.getInt("state") != 3) {
                    showErrorView();
                }
                return false;
            }
        });
    }

    /**
     * Function: 隐藏下拉刷新进度条
     */
    public void hideRefreshing() {
        // Does nothing if initViews has not yet assigned the layout.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Function: 显示空数据布局
     */
    public void showEmptyView() {
        recyclerView.setVisibility(View.INVISIBLE);
        errorArea.setVisibility(View.VISIBLE);
        errorView.setText("数据为空哦！");
        // Removes the retry action that showErrorView attached, since an empty result offers no
        // tap-to-retry.
        errorArea.setOnClickListener(null);
    }

    /**
     * Function: 重置设置选项后，标记列表需要重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(OptionSettingEvent event) {
        // Clearing isPrepared blocks lazyLoad until onViewCreated sets it again, so the reload
        // waits for the view to be recreated.
        isPrepared = false;
        needLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(CommenEvent event) {
        // Only type 8 is handled; it redraws the existing rows without a new request.
        if (event.getType() == 8) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}

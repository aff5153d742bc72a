/*
 * Shows a server-driven list whose URL is given at creation, and lets the response control a
 * new-topic button and the host's search box. ParentListFragment does the loading, and this class
 * hooks its callbacks. onDataLoaded shows the button only when the response carries post_info.
 * onSuccess sends request type 5 to the post editor and otherwise sets search from show_search,
 * and onFailure hands type 5 to requestPost. The fragment stays on the default EventBus from
 * onCreate to onDestroy, so any OrderEvent reloads the list.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.TopicPostActivity;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.event.OrderEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 带有搜索功能的TopicList
 */

public class SearchListFragment extends ParentListFragment{
    private ImageView newTopicView;

    /**
     * Stores the list URL in the arguments under "url"; the url field that createUrlHelper reads
     * is inherited from ParentListFragment.
     */
    public static SearchListFragment newInstance(String url) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_list_fragment_view;
    }

    @Override
    protected UrlHelper createUrlHelper() {
        return new UrlHelper(url, 0);
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject jsonObject) {

    }

    @Override
    public void onDataLoaded(JsonObject result) {
        super.onDataLoaded(result);
        // The click listener captures this response's post_info, so each load replaces it and the
        // editor always receives the latest one, serialized with toString.
        final JsonObject postInfo = result.getJsonObject("post_info");
        if (postInfo != null) {
            newTopicView.setVisibility(View.VISIBLE);
            newTopicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicPostActivity.class);
                    intent.putExtra("post_info", postInfo.toString());
                    startActivity(intent);
                }
            });
        } else {
            newTopicView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JsonObject result, int type) {
        // type 5: response to the post request, open the post editor
        if (type == 5) {
            Intent intent = new Intent(getActivity(), TopicPostActivity.class);
            intent.putExtra("url", result.getString("post_url"));
            startActivity(intent);
        } else {
            super.onSuccess(result, type);
            if (result != null) {
                // The cast assumes the host is a SearchListActivity; result is null-checked before
                // its show_search flag is read.
                SearchListActivity activity = (SearchListActivity) getActivity();
                if (activity != null) {
                    activity.setSearchViewEnabled(result.getBoolean("show_search"));
                }
            }
        }

    }

    @Override
    public boolean onFailure(int type) {
        // Type 5 failures go to requestPost and return true instead of the parent's result; every
        // other type keeps the parent's handling.
        if (type == 5) {
            requestPost();
            return true;
        } else {
            return super.onFailure(type);
        }
    }

    @Override
    protected void initView(View view) {
        setEmptyText("没有数据，请刷新后重试！");
        // onDataLoaded dereferences newTopicView, so this must run before the first load result
        // arrives.
        newTopicView = (ImageView) view.findViewById(R.id.new_topic);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; any OrderEvent triggers
     * a non-forced reload, whereas refresh forces one.
     */
    @Subscribe
    public void handleRefresh(OrderEvent event) {
        loadData(false);
    }

    @Override
    public void refresh() {
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchListFragment");
    }
}

/*
 * Acts as one tab page in the news screen: it keeps the list url it was created with in its
 * arguments and leaves loading and display to ParentListFragment, adding only Umeng page tracking.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

public class NewsListFragment extends ParentListFragment {

    public static NewsListFragment newInstance(String url) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No extra views are set up beyond what the base list fragment builds.
     */
    @Override
    protected void initView(View view) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsListFragment");
    }
}

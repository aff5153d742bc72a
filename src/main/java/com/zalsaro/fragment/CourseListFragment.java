/*
 * Course list screen: newInstance puts the request url in the arguments under "url", initView only
 * sets the empty-list message, and onResume and onPause report page start and end to Umeng
 * analytics under one page name.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

public class CourseListFragment extends ParentListFragment {

    public static CourseListFragment newInstance(String url) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        setEmptyText("没有找到相关课程，请尝试下拉刷新！");
    }

    @Override
    public void onPause() {
        super.onPause();
        // This name must match the one in onResume, so start and end pair up.
        MobclickAgent.onPageEnd("CourseListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CourseListFragment");
    }
}

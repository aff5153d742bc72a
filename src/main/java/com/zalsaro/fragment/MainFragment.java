/*
 * Home page pager. Its tabs come from "main/tabs", and each tab is a MainListFragment built from
 * that tab's url. The title is fixed, and no broadcast receiver or intent filter is supplied.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;

public class MainFragment extends CommonPagerFragment {

    public static MainFragment newInstance(String url) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
     
        // The argument is stored under the key "title", not "url".
        bundle.putString("title", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    //根据url创建主页的子页面
    @Override
    protected CommonFragment createListFragment(String url) {
        return MainListFragment.newInstance(url);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTabsUrl() {
        return "main/tabs";
    }

    @Override
    protected String getTitle() {
        return "主页";
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        // No receiver is supplied here, and none of the filter below either.
        return null;
    }

    @Override
    protected IntentFilter createIntentFilter() {

        return null;
    }
}

/*
 * Configures a pager of tabs. The tab list comes from the "url" argument, each tab's page is a
 * TabListFragment built from that tab's url, and the title is read from a "title" argument.
 * Refresh is turned off, and no broadcast receiver or intent filter is supplied.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;

/**
 * Tab类型的Fragment
 */

public class TabFragment extends CommonPagerFragment {

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    protected CommonFragment createListFragment(String tabUrl) {
        return TabListFragment.newInstance(tabUrl);
    }

    @Override
    protected void initViews() {
    }

    public static TabFragment newInstance(String url){
        TabFragment tabFragment = new TabFragment();
        //携带数据
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    protected String getTitle() {
        Bundle arguments = getArguments();
        // With no arguments an empty title is returned. newInstance stores only "url", so for
        // fragments built by it the "title" lookup finds no value and yields null.
        return arguments == null ? "" : arguments.getString("title");
    }

    @Override
    protected String getTabsUrl() {
        Bundle arguments = getArguments();
        return arguments == null ? "" : arguments.getString("url");
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return null;
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }
}

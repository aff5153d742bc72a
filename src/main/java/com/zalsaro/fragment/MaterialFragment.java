/*
 * Shows a pager of material lists whose tabs are read from the "subject/tabs" endpoint, and
 * createListFragment supplies a MaterialListFragment for each page URL. A manage button opens the
 * course management screen. A broadcast with the update_material_top action clears the cached data
 * for url, selects the tab given by the subject_id extra and flags the pager for reload. It
 * reloads at once only if the page is visible. Page start and end are reported to the Umeng agent
 * in onResume and onPause.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.course.CourseManageActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.LocalJsonCache;
import com.umeng.analytics.MobclickAgent;

public class MaterialFragment extends CommonPagerFragment {

    /**
     * The title is only stored under the "title" argument key. getTitle below uses a string
     * resource.
     */
    public static MaterialFragment newInstance(String pageTitle) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putString("title", pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommonFragment createListFragment(String url) {
        return MaterialListFragment.newInstance(url);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_title_material);
    }

    @Override
    protected void initViews() {
        showManageButton();
        setManageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseManageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getTabsUrl() {
        return "subject/tabs";
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // url, needLoad and isVisibleToUser are inherited pager state. The cache entry is
                // cleared before any load so the next fetch is not served from it.
                LocalJsonCache.remove(url);
                selectTab(intent.getStringExtra("subject_id"));
                // When the page is hidden, only this flag stays set, and the reload is left to a
                // later lazyLoad call.
                needLoad = true;
                if (isVisibleToUser) {
                    lazyLoad();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MaterialFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MaterialFragment");
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return new IntentFilter("com.zalsaro.anim_broadcast.update_material_top");
    }
}

/*
 * Pager tab that returns study/tabs as its tabs URL and whose pages are StudyListFragment lists,
 * which createListFragment builds from a URL. Its title comes from a string resource, it adds no
 * views, receiver or intent filter, and it reports page start and end to MobclickAgent.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.umeng.analytics.MobclickAgent;

public class StudyFragment extends CommonPagerFragment {
    public static StudyFragment newInstance(String title) {
        StudyFragment fragment = new StudyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CommonFragment createListFragment(String url) {
        return StudyListFragment.newInstance(url);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_title_study);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTabsUrl() {
        return "study/tabs";
    }


    @Override
    protected BroadcastReceiver createReceiver() {
        return null;
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onResume() {
        // Page tracking starts on every resume and ends on the matching pause.
        super.onResume();
        MobclickAgent.onPageStart("StudyFragment");
    }

}

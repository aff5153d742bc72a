/*
 * Builds a list fragment through newInstance, which stores the given url under the "url" argument
 * key. It reports page start and end to MobclickAgent as the page resumes and pauses, and its view
 * setup hook does nothing.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

public class StudyListFragment extends ParentListFragment {

    @Override
    protected void initView(View view) {

    }

    public static StudyListFragment newInstance(String url){
        StudyListFragment tabFragment = new StudyListFragment();
        //携带数据
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyListFragment");
    }
}

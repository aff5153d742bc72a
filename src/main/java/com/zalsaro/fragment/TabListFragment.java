/*
 * Builds a list fragment whose newInstance keeps the given url under the "url" argument key; its
 * view setup hook is empty, so it otherwise relies on ParentListFragment.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;

public class TabListFragment extends ParentListFragment {


    @Override
    protected void initView(View view) {

    }

    public static TabListFragment newInstance(String url){
        TabListFragment tabFragment = new TabListFragment();
        //携带数据
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }
}

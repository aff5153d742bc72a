/*
 * Shows one list of material items for the URL passed as the "url" argument. initView registers a
 * receiver for the update_material action on the context. Each such broadcast clears the cached
 * list for listUrlHelper and reloads with loadData(true). onDestroy unregisters the same receiver,
 * so initView must have run first; Android throws IllegalArgumentException when unregistering a
 * receiver that was never registered.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.ParentListFragment;
import com.umeng.analytics.MobclickAgent;

public class MaterialListFragment extends ParentListFragment {

    public static MaterialListFragment newInstance(String url) {
        MaterialListFragment fragment = new MaterialListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        IntentFilter updateFilter = new IntentFilter("com.zalsaro.anim_broadcast.update_material");
        // Registered on getContext(), the same context onDestroy unregisters from, so the two
        // calls must stay paired.
        getContext().registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * Created with the fragment, so it already exists when initView registers it and when
     * onDestroy unregisters it.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cached entry goes first, so the forced reload cannot be answered from stale
            // cache.
            LocalJsonCache.remove(listUrlHelper);
            loadData(true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MaterialListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MaterialListFragment");
    }
}

/*
 * Shows a list page of orders, created with a url stored in its arguments. ParentListFragment does
 * the loading and display, while this class supplies its own UrlHelper for that url, turns refresh
 * into a forced reload and reports page views to Umeng.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalsaro.common.ParentListFragment;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class OrderListFragment extends ParentListFragment {
    public static OrderListFragment newInstance(String url) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected UrlHelper createUrlHelper() {
        return new UrlHelper(url, 0);
    }

    @Override
    public void refresh() {
        // refresh always reloads with next set to true through the base class's loadData.
        loadData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderListFragment");
    }
}

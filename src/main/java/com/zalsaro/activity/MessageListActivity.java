/*
 * Message list screen built on CommonPagerActivity. onCreate sets the title, builds the tab list
 * and calls initPager; createFragment then makes a MessageListFragment for each page key and
 * passes it the intent's refresh flag, which defaults to false. The "read" tab is always present,
 * and the "send" tab is added only when the user is logged in. onResume and onPause report the
 * page start and end to Umeng analytics under the class name.
 */
package com.zalsaro.activity;

import android.os.Bundle;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerActivity;
import com.zalsaro.fragment.MessageListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends CommonPagerActivity {

    @Override
    public int getLayoutId() {
        return R.layout.common_pager_activity_view;
    }

    /**
     * page is the key of a PagerItem built in onCreate, so it is either "read" or "send".
     */
    @Override
    public CommonFragment createFragment(String page) {
        return MessageListFragment.newInstance(getIntent().getBooleanExtra("refresh", false),
                page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化页面标题
        setTitle(R.string.title_message_list);
        // 初始化Tab标签
        List<PagerItem> tabs = new ArrayList<>();
        tabs.add(new PagerItem(getString(R.string.message_tab_item_personal), "read"));
        // Login is checked only here, so logging in while the screen is open adds no "send" tab
        // until the activity is created again.
        if (HSApplication.isLoggedIn()) {
            tabs.add(new PagerItem(getString(R.string.message_tab_item_send), "send"));
        }
        // 初始化Fragment
        initPager(tabs);
    }

    /**
     * Ends the analytics page started in onResume, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageListActivity");
        MobclickAgent.onResume(this);
    }
}

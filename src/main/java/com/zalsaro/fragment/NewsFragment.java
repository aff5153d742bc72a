/*
 * Builds the news tab screen on top of a shared paged-list base: the tabs come from the board tabs
 * endpoint, and each tab's url becomes a NewsListFragment. initViews wires the manage button and
 * two overflow menu items to other activities. A broadcast receiver drops the cached JSON for this
 * screen's url and reloads it. Page start and end are reported to Umeng analytics on resume and
 * pause.
 */
package com.zalsaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.activity.BoardManageActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.LocalJsonCache;
import com.umeng.analytics.MobclickAgent;

public class NewsFragment extends CommonPagerFragment {
    /**
     * Stores the title in the arguments Bundle under "title" so it survives the fragment being
     * recreated by the system.
     */
    public static NewsFragment newInstance(String title) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CommonFragment createListFragment(String url) {
        return NewsListFragment.newInstance(url);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_title_news);
    }

    @Override
    protected void initViews() {
        // The manage button opens board management with "type" 1, the same value as the type query
        // parameter in getTabsUrl.
        setManageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BoardManageActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // The menu is initialised before the two items below are added to it.
        initMenu();
        addMenuItem(R.string.setting_item_mark, R.drawable.menu_image_star, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark));
                // The marked list reuses SearchListActivity with the my_mark=1 filter and takes
                // the menu item's own label as its title.
                intent.putExtra("url", "news/list?my_mark=1");
                startActivity(intent);
            }
        });
        addMenuItem(R.string.help_center, R.drawable.menu_image_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HelpCenterActivity.class);
                intent.putExtra("url", "article/guide?type=news");
                startActivity(intent);
            }
        });

    }

    @Override
    protected String getTabsUrl() {
        return "board/tabs?type=1";
    }

    @Override
    protected BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The stored JSON for url is removed before loadData(true), so the reload does not
                // find the old entry in LocalJsonCache.
                LocalJsonCache.remove(url);
                loadData(true);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsFragment");
    }

    @Override
    protected IntentFilter createIntentFilter() {
        // This filter is paired with the receiver from createReceiver; only broadcasts with this
        // action trigger the cache removal and reload.
        return new IntentFilter("com.zalsaro.anim_broadcast.update_forum_news_top");
    }
}

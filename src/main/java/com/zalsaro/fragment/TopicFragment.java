/*
 * Forum page built on CommonPagerFragment: it names "board/tabs" as the tabs endpoint, creates a
 * TopicListFragment for each tab URL and fills the menu with shortcuts that open
 * SearchListActivity or HelpCenterActivity with a title and a relative URL. A broadcast receiver,
 * paired with an intent filter for the same action, drops the cached entry for url, flags a
 * reload, rebuilds the menu and refreshes when the page is active. Page start and end are reported
 * to Umeng analytics on resume and pause.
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

public class TopicFragment extends CommonPagerFragment
{
    /**
     * The tag goes into the arguments bundle under "title", so it is kept when the framework
     * re-creates the fragment.
     */
    public static TopicFragment newInstance(String tag)
    {
        TopicFragment topicFragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString("title", tag);
        topicFragment.setArguments(args);
        return topicFragment;
    }

    @Override
    protected CommonFragment createListFragment(String url) {
        return TopicListFragment.newInstance(url);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_title_forum);
    }

    @Override
    protected void initMenu() {
        // The manage button opens BoardManageActivity and is set again on every initMenu call,
        // including the ones the receiver makes.
        setManageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), BoardManageActivity.class));
            }
        });
        // Cleared first because initMenu also runs from the receiver, so each run starts from an
        // empty item list before the four items are added.
        clearMenuItems();

        // Each list shortcut passes a display title and a relative URL whose query flag (my_pub,
        // my_reply or my_mark) selects which topic list SearchListActivity loads.
        addMenuItem(R.string.menu_item_my_topic, R.drawable.tiwen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.topic_list_title_mine));
                intent.putExtra("url", "topic/list?my_pub=1");
                startActivity(intent);
            }
        });
        addMenuItem(R.string.menu_item_my_reply, R.drawable.menu_image_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.topic_list_title_reply));
                intent.putExtra("url", "topic/list?my_reply=1");
                startActivity(intent);
            }
        });
        addMenuItem(R.string.setting_item_mark, R.drawable.menu_image_star, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", "我收藏的帖子");
                intent.putExtra("url", "topic/list?my_mark=1");
                startActivity(intent);
            }
        });
        addMenuItem(R.string.help_center, R.drawable.menu_image_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help entry sends only a url extra, the topic guide path, to
                // HelpCenterActivity.
                Intent intent = new Intent(getContext(), HelpCenterActivity.class);
                intent.putExtra("url", "article/guide?type=topic");
                startActivity(intent);
            }
        });
    }

    @Override
    protected String getTabsUrl() {
        return "board/tabs";
    }

    @Override
    protected BroadcastReceiver createReceiver()
    {
        return new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // This literal must stay identical to the one in createIntentFilter, or the
                // broadcast is received but never acted on.
                if (action.equals("com.zalsaro.anim_broadcast.update_forum_top"))
                {
                    // The cached entry for url is removed and needReload set before any refresh,
                    // so a reload cannot read the old entry back from LocalJsonCache; the refresh
                    // itself runs at once only when isActive is true.
                    LocalJsonCache.remove(url);
                    needReload = true;
                    initMenu();
                    if (isActive) refresh();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one given to onPageStart in onResume, so each start and end
        // pair up.
        MobclickAgent.onPageEnd("TopicFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicFragment");
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return new IntentFilter("com.zalsaro.anim_broadcast.update_forum_top");
    }
}

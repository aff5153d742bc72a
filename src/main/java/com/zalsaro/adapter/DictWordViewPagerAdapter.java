package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The word-list tabs: page 0 is the viewed words, pages 1 to 3 the unlearned, learned and marked
 * lists (WordsListActivity fixes that order). The fragments can be handed in later through
 * setFragments.
 */
public class DictWordViewPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"已学", "生词", "已掌握", "收藏"};

    private List<Fragment> fragments;

    public DictWordViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}

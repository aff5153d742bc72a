package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments the caller keeps. The list may be cleared and refilled with new
 * fragments; after notifyDataSetChanged the pager shows the new ones, because each page is keyed
 * by its fragment instance rather than by its position.
 */
public class CustomFragmentAdapter extends FragmentPagerAdapter {

    /** Package-private: WordOptionFragmentAdapter replaces the list as a whole. */
    List<? extends Fragment> fragments;

    public CustomFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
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
}

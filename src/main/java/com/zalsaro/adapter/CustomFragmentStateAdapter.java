package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; pages away from the current one give up their state, so
 * long question lists stay light.
 */
public class CustomFragmentStateAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;

    public CustomFragmentStateAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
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
}

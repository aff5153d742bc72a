package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * The word-list tabs: page 0 is the viewed words, pages 1 to 3 the unlearned, learned and marked
 * lists (WordsListActivity fixes that order). The fragments can be handed in later through
 * setFragments.
 */
public class DictWordViewPagerAdapter extends WordOptionFragmentAdapter {

    private static final String[] TITLES = {"已学", "生词", "已掌握", "收藏"};

    public DictWordViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, Arrays.asList(TITLES));
    }
}

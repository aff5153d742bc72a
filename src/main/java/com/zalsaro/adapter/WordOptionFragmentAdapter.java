package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The option tabs under a word: fragment i is shown under title i. Both lists can be replaced
 * after the server answers; the caller then calls notifyDataSetChanged (pages are keyed by their
 * fragment, see CustomFragmentAdapter).
 */
public class WordOptionFragmentAdapter extends CustomFragmentAdapter {

    private List<String> titles;

    public WordOptionFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments != null ? fragments : new ArrayList<Fragment>());
        this.titles = titles != null ? titles : new ArrayList<String>();
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles != null ? titles : new ArrayList<String>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}

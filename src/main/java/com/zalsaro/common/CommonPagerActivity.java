package com.zalsaro.common;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.activity.PagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of tabs over a pager (layout with a TabLayout tab_layout and a ViewPager pager). The
 * subclass lists the tabs with initPager; each tab's page is made by createFragment from the tab's
 * page name.
 */
public abstract class CommonPagerActivity extends CommonActivity {

    private final List<PagerItem> items = new ArrayList<PagerItem>();
    private final List<CommonFragment> fragments = new ArrayList<CommonFragment>();

    public abstract CommonFragment createFragment(String page);

    public void initPager(List<PagerItem> pagerItems) {
        items.clear();
        items.addAll(pagerItems);
        fragments.clear();
        for (PagerItem item : items) {
            fragments.add(createFragment(item.getPage()));
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return items.get(position).getTitle();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
    }
}

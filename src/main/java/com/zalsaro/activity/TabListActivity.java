/*
 * Hosts a single TabFragment in a CustomViewPager. The fragment is built from the intent's "url"
 * extra, so the pager holds exactly one page.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.TabFragment;
import com.zalsaro.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe TabList Activity
 */
public class TabListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabFragment();
    }

    private void loadTabFragment() {
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        List fragments = new ArrayList<>();
        Intent intent = getIntent();
        // If there is no intent, no fragment is created and the pager is left without an adapter.
        if (intent != null) {
            fragments.add(TabFragment.newInstance(intent.getStringExtra("url")));
            viewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), fragments));
        }
    }
}

/*
 * Shows three tabs, 课程, 商品 and 订单, each backed by a CourseListFragment for its own list endpoint,
 * in a ViewPager tied to a fixed-mode TabLayout. The "course_type" extra picks the first page
 * shown, and onResume and onPause report the page start and end to Umeng analytics.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CourseListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户的购买的操作课程列表
 */

public class UserCourseActivity extends CommonActivity {

    /**
     * From the "course_type" extra; it may be null, which keeps the first tab.
     */
    private String courseType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的课程");
        courseType = getIntent().getStringExtra("course_type");
        setupTabs();
    }

    /**
     * 一个TabLayout关联ViewPager
     */
    private void setupTabs() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tbl_indicator_container);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab titles, also handed to the pager adapter; their order must match fragmentList.
        List<String> list = new ArrayList<>();
        list.add("课程");
        list.add("商品");
        list.add("订单");

        TabLayout.Tab t0 = tabLayout.newTab().setText(list.get(0));
        TabLayout.Tab t1 = tabLayout.newTab().setText(list.get(1));
        TabLayout.Tab t2 = tabLayout.newTab().setText(list.get(2));

        tabLayout.addTab(t0);
        tabLayout.addTab(t1);
        tabLayout.addTab(t2);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_fragment_container);

        List<Fragment> fragmentList = new ArrayList<>();

        Fragment f1 = CourseListFragment.newInstance
                ("course/mycourse");
        Fragment f2 = CourseListFragment.newInstance
                ("course/mygoods");
        Fragment f3 = CourseListFragment.newInstance
                ("orders/list");

        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(f3);

        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(
                getSupportFragmentManager(), list, fragmentList);
        viewPager.setAdapter(adapter);
        // With three pages a limit of 2 keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(list.size() - 1);

        tabLayout.setupWithViewPager(viewPager);
        // "myPlaycode" opens page 1 (商品), "myBrowse" opens page 2 (订单), and any other value stays
        // on page 0.
        if (TextUtils.equals(courseType, "myPlaycode")) {
            viewPager.setCurrentItem(1);
        } else if (TextUtils.equals(courseType, "myBrowse")) {
            viewPager.setCurrentItem(2);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCourseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserCourseActivity");
        MobclickAgent.onResume(this);
    }
}

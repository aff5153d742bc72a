/*
 * Hosts the cache-management screen, which has two fixed tabs bound to a ViewPager. The first tab
 * shows an unfinished-downloads fragment and the second shows a finished-downloads fragment.
 * Titles and fragments are added in the same order, and the pager adapter pairs them by index.
 * finish reports RESULT_OK on every exit, and Umeng page tracking is started in onResume and ended
 * in onPause.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.VideoFinishFragment;
import com.zalsaro.fragment.VideoUnFinishFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoManageActivity extends CommonActivity {

    private void initTabs() {
        TabLayout mTabLayout = (TabLayout) this.findViewById(R.id.tbl_indicator_container);
        //tab固定显示
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        //导航单位
        List<String> tabTitles = new ArrayList<>();
        // 为TabLayout添加tab名称
        tabTitles.add("\u4e0b\u8f7d\u4e2d");
        // Title order must match the order of the fragments list below, since the two are paired
        // by position.
        tabTitles.add("\u5df2\u4e0b\u8f7d");
        //标签1 标签2
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)));

        // 从xml布局文件中，通过findViewById找到ViewPager
        ViewPager mViewPager = (ViewPager) this.findViewById(R.id.vp_fragment_container);
        //准备fragment
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VideoUnFinishFragment());
        fragments.add(new VideoFinishFragment());
        //创建适配器
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        //为ViewPager设置Adapter
        mViewPager.setAdapter(adapter);

        // 设置ViewPager的缓存界面数
        mViewPager.setOffscreenPageLimit(2);

        /* 将ViewPager的数值同步到TabLayout */
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager_fragment;
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK, so the caller cannot tell different exits
        // apart by result code.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("\u7f13\u5b58\u7ba1\u7406");//设置标题栏文本
        initTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoManageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoManageActivity");
        MobclickAgent.onResume(this);
    }

}

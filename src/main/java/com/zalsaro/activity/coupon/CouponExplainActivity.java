/*
 * Shows a coupon explanation screen: a title bar with only the title visible, and a
 * pull-to-refresh layout around a five-page ViewPager with a scaling page transition. onCreate
 * binds the views, sets up the title bar and pager, then calls refreshData, which a downward swipe
 * also calls.
 */
package com.zalsaro.activity.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CustomViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CouponFragment;
import com.zalsaro.widget.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class CouponExplainActivity extends CommonActivity {
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.srf_coupon_explain)
    SwipeRefreshLayout mSrfCouponExplain;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_explain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
        initViewPager();
        refreshData();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("优惠券说明");
        mIvBackCommon.setVisibility(View.GONE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mSrfCouponExplain.setColorSchemeResources(R.color.color_05c0fd);
        mSrfCouponExplain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        List<String> itemTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Pages are titled "0" to "4", and each holds a CouponFragment created without a coupon
        // type or URL.
        for (int i = 0; i < 5; i++) {
            itemTitles.add(String.valueOf(i));
            fragments.add(new CouponFragment());
        }
        CustomViewPagerAdapter customViewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), itemTitles, fragments);
        mVpContent.setAdapter(customViewPagerAdapter);
        // true makes the pager draw its pages in reverse order, while ScalePageTransformer
        // animates them during scrolling.
        mVpContent.setPageTransformer(true, new ScalePageTransformer());
    }


    private void refreshData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields when the activity is destroyed; a second unbind would
        // throw.
        unbinder.unbind();
    }
}

/*
 * Shows coupons in tabs, one tab and one CouponFragment per entry of the coupon_status string
 * array, each fragment given the URL from the "url" intent extra. initData builds the title bar,
 * tabs, URL and pager in an order the pager depends on. A pair of listeners keeps tab selection
 * and pager position in step. The help icon in the title bar does nothing until a type 0
 * CommenEvent arrives on EventBus carrying the route to open.
 */
package com.zalsaro.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.CouponFragmentAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.fragment.CouponFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.TablayoutManager;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券
 */
public class CouponActivity extends CommonActivity {
    @BindView(R.id.tv_title_common)
    TextView mTvTitle;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.tb_coupon_tab)
    TabLayout mTbCouponTab;
    @BindView(R.id.vp_coupon)
    ViewPager mVpCoupon;

    private Unbinder unbinder;
    /**
     * Loaded first in initData. Both initTabs and initViewPager loop over it, so the tab count and
     * page count match.
     */
    private String[] tabTitles;

    /**
     * Copied into every fragment by initViewPager, which is why parseIntent must run first.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponExplainEvent(final CommenEvent<JsonObject> event) {
        // Only type 0 events are handled, and each one replaces the click listener. The route's
        // "action" and "action_url" are read from the event's data when the icon is tapped, not
        // when the event arrives.
        if (event.getType() == 0) {
            mIvMenuCommonTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final JsonObject json = event.getData();
                    Utils.openRoute(getActivity(), json.getString("action"), json.getString("action_url"));
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tabTitles = getResources().getStringArray(R.array.coupon_status);
        initTitleBar();
        initTabs();
        // Must come before initViewPager so the fragments receive the URL; an empty URL shows a
        // toast and finishes the activity.
        parseIntent();
        initViewPager();
    }

    private void initTitleBar() {
        mTvTitle.setText("优惠券");
        // The help icon is shown here but has no click listener until couponExplainEvent receives
        // a type 0 event.
        mIvMenuCommonTitle.setVisibility(View.VISIBLE);
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponActivity.this.finish();
            }
        });
        mTvMenuText.setVisibility(View.GONE);
        mIvMenuCommonTitle.setImageResource(R.drawable.ic_coupon_explain);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                CustomToast.show("参数错误");
                CouponActivity.this.finish();
            }
        }
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        List<Fragment> couponFragmentList = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            CouponFragment couponFragment = new CouponFragment();
            // Tab positions 0, 1 and 2 get types "0", "1" and "-2"; any further position gets no
            // type.
            if (i == 0) {
                couponFragment.setCouponType("0");
            } else if (i == 1) {
                couponFragment.setCouponType("1");
            } else if (i == 2) {
                couponFragment.setCouponType("-2");
            }
            couponFragment.setCouponUrl(url);
            couponFragmentList.add(couponFragment);
        }
        // This listener moves the tab selection when the user swipes, and the tab listener in
        // initTabs moves the pager when a tab is tapped.
        mVpCoupon.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTbCouponTab));
        CouponFragmentAdapter couponFragmentAdapter = new CouponFragmentAdapter(getSupportFragmentManager(), couponFragmentList);
        mVpCoupon.setAdapter(couponFragmentAdapter);
        // Keeps up to two pages on each side alive, so with three tabs no fragment is torn down
        // while swiping.
        mVpCoupon.setOffscreenPageLimit(2);
    }

    /**
     * 初始化tab标签
     */
    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTbCouponTab.newTab();
            tab.setText(tabTitles[i]);
            mTbCouponTab.addTab(tab);
        }

        TablayoutManager.getInstance().setIndicator(mTbCouponTab, 25, 25);

        //设置tab默认字体颜色、选中字体颜色
        mTbCouponTab.setTabTextColors(getResources().getColor(R.color.text_color_333333), getResources().getColor(R.color.color_05c0fd));
        mTbCouponTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_05c0fd));
        mTbCouponTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mVpCoupon));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before unbinding means no event reaches couponExplainEvent after unbind
        // has set mIvMenuCommonTitle to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}

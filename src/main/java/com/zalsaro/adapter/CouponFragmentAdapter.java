package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One coupon list per tab. The tabs are built by CouponActivity itself, so no titles here.
 */
public class CouponFragmentAdapter extends CustomViewPagerAdapter {

    public CouponFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, null, fragments);
    }
}

/*
 * Fills the six @BindView fields of a CouponActivity by looking up each view id in the source and
 * casting the view, then clears them again on unbind. The constructor needs every view to be
 * present with the expected type. The description string names the field in the failure message.
 */
package com.zalsaro.activity.coupon;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
  protected T target;

  public CouponActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitle'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mTbCouponTab = finder.findRequiredViewAsType(source, R.id.tb_coupon_tab, "field 'mTbCouponTab'", TabLayout.class);
    target.mVpCoupon = finder.findRequiredViewAsType(source, R.id.vp_coupon, "field 'mVpCoupon'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from keeping references to its views after it is
    // destroyed.
    target.mTvTitle = null;
    target.mIvMenuCommonTitle = null;
    target.mIvBackCommon = null;
    target.mTvMenuText = null;
    target.mTbCouponTab = null;
    target.mVpCoupon = null;

    this.target = null;
  }
}

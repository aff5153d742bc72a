/*
 * Creates the CouponExplainActivity_ViewBinding that fills a CouponExplainActivity's @BindView
 * fields from the given source.
 */
package com.zalsaro.activity.coupon;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponExplainActivity_ViewBinder implements ViewBinder<CouponExplainActivity> {
  @Override public Unbinder bind(
      final Finder finder, final CouponExplainActivity target, Object source) {
    return new CouponExplainActivity_ViewBinding<>(target, finder, source);
  }
}

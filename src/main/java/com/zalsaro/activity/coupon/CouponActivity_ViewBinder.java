/*
 * Creates the CouponActivity_ViewBinding that fills a CouponActivity's @BindView fields from the
 * given source.
 */
package com.zalsaro.activity.coupon;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponActivity_ViewBinder implements ViewBinder<CouponActivity> {
  @Override public Unbinder bind(
      final Finder finder, final CouponActivity target, Object source) {
    return new CouponActivity_ViewBinding<>(target, finder, source);
  }
}

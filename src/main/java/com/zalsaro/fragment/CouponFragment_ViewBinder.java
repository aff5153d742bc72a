/*
 * Lets ButterKnife bind a CouponFragment by creating a CouponFragment_ViewBinding, which assigns
 * its views.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CouponFragment_ViewBinder implements ViewBinder<CouponFragment> {
  @Override
  public Unbinder bind(Finder finder, final CouponFragment target, Object source) {
    return new CouponFragment_ViewBinding<>(target, finder, source);
  }
}

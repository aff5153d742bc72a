/*
 * Assigns CouponFragment's RecyclerView and refresh layout from the source view in the constructor
 * and sets both to null in unbind. findRequiredViewAsType fails if either id is missing or has the
 * wrong type, and clearing target makes a second unbind throw.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

public class CouponFragment_ViewBinding<T extends CouponFragment> implements Unbinder {
  protected T target;

  public CouponFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRvCouponView = finder.findRequiredViewAsType(source, R.id.rv_coupon_view, "field 'mRvCouponView'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.csr_refresh_coupon, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvCouponView = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}

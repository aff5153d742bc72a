/*
 * Supplies the binder for GoodsDetailActivity: each bind call creates a new
 * GoodsDetailActivity_ViewBinding, which does the view lookups and returns the Unbinder.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoodsDetailActivity_ViewBinder implements ViewBinder<GoodsDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, GoodsDetailActivity target, Object source) {
    return new GoodsDetailActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Butter Knife entry that creates a GroupBuyDetailActivity_ViewBinding for the target and view
 * source and returns it as its Unbinder.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupBuyDetailActivity_ViewBinder implements ViewBinder<GroupBuyDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupBuyDetailActivity target, Object source) {
    return new GroupBuyDetailActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Hands ButterKnife a MineGroupBookingActivity_ViewBinding for the target; that binding's
 * constructor looks up the views, and its unbind releases them later.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineGroupBookingActivity_ViewBinder implements ViewBinder<MineGroupBookingActivity> {
  @Override
  public Unbinder bind(Finder finder, MineGroupBookingActivity target, Object source) {
    return new MineGroupBookingActivity_ViewBinding<>(target, finder, source);
  }
}

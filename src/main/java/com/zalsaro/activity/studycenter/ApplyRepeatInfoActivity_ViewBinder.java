/*
 * Hands ButterKnife a ViewBinding for the activity, passing the finder and view source through
 * unchanged.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplyRepeatInfoActivity_ViewBinder implements ViewBinder<ApplyRepeatInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, ApplyRepeatInfoActivity target, Object source) {
    return new ApplyRepeatInfoActivity_ViewBinding<>(target, finder, source);
  }
}

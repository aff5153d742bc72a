/*
 * Connects the view binding framework to AppllyRepeatActivity: each bind call returns a new
 * AppllyRepeatActivity_ViewBinding for that target and source.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppllyRepeatActivity_ViewBinder implements ViewBinder<AppllyRepeatActivity> {
  @Override
  public Unbinder bind(Finder finder, AppllyRepeatActivity target, Object source) {
    return new AppllyRepeatActivity_ViewBinding<>(target, finder, source);
  }
}

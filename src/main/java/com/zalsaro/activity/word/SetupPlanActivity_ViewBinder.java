/*
 * Builds a SetupPlanActivity_ViewBinding for the given target and source and returns it as the
 * Unbinder that later clears those bindings.
 */
package com.zalsaro.activity.word;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetupPlanActivity_ViewBinder implements ViewBinder<SetupPlanActivity> {
  @Override
  public Unbinder bind(Finder finder, SetupPlanActivity target, Object source) {
    return new SetupPlanActivity_ViewBinding<>(target, finder, source);
  }
}

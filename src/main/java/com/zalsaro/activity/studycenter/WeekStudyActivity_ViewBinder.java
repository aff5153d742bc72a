/*
 * Provides WeekStudyActivity's view binding by constructing a WeekStudyActivity_ViewBinding for
 * the given finder and source.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WeekStudyActivity_ViewBinder implements ViewBinder<WeekStudyActivity> {
  @Override
  public Unbinder bind(Finder finder, WeekStudyActivity target, Object source) {
    return new WeekStudyActivity_ViewBinding<>(target, finder, source);
  }
}

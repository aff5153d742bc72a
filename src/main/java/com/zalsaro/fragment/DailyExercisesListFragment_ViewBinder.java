/*
 * Factory that ButterKnife calls to bind a DailyExercisesListFragment; it returns a new
 * DailyExercisesListFragment_ViewBinding built from the target, finder and source.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DailyExercisesListFragment_ViewBinder
    implements ViewBinder<DailyExercisesListFragment> {
  @Override
  public Unbinder bind(Finder finder, DailyExercisesListFragment target, Object source) {
    return new DailyExercisesListFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * ButterKnife's Finder-based binder for CourseDetailFragment: each bind call creates a
 * CourseDetailFragment_ViewBinding for the target and source and returns it as the Unbinder.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseDetailFragment_ViewBinder implements ViewBinder<CourseDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailFragment target, Object source) {
    return new CourseDetailFragment_ViewBinding<>(target, finder, source);
  }
}

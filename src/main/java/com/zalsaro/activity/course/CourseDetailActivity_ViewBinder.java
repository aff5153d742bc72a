/*
 * Supplies the binder for CourseDetailActivity: each bind call creates a new
 * CourseDetailActivity_ViewBinding, which does the view lookups and returns the Unbinder.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseDetailActivity_ViewBinder implements ViewBinder<CourseDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, CourseDetailActivity target, Object source) {
    return new CourseDetailActivity_ViewBinding<>(target, finder, source);
  }
}

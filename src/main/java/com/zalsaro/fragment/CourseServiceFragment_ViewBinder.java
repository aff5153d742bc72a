package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding that fills CourseServiceFragment's four view fields from source.
 */
public final class CourseServiceFragment_ViewBinder
    implements ViewBinder<CourseServiceFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseServiceFragment target, Object source) {
    return new CourseServiceFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the binding for a StudyTaskActivity, which fills its view fields at once and returns the
 * Unbinder that clears them.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StudyTaskActivity_ViewBinder implements ViewBinder<StudyTaskActivity> {
  @Override
  public Unbinder bind(Finder finder, StudyTaskActivity target, Object source) {
    return new StudyTaskActivity_ViewBinding<>(target, finder, source);
  }
}

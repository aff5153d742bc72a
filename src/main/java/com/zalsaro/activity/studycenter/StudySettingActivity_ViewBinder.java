/*
 * Creates the binding for a StudySettingActivity, which fills its view fields at once and returns
 * the Unbinder that clears them.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StudySettingActivity_ViewBinder implements ViewBinder<StudySettingActivity> {
  @Override
  public Unbinder bind(Finder finder, StudySettingActivity target, Object source) {
    return new StudySettingActivity_ViewBinding<>(target, finder, source);
  }
}

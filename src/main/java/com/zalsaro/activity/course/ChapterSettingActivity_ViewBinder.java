/*
 * Supplies the binder for ChapterSettingActivity: each bind call creates a new
 * ChapterSettingActivity_ViewBinding, which does the view lookups and returns the Unbinder.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChapterSettingActivity_ViewBinder implements ViewBinder<ChapterSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, ChapterSettingActivity target, Object source) {
    return new ChapterSettingActivity_ViewBinding<>(target, finder, source);
  }
}

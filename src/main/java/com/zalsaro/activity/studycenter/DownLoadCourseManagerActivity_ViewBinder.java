/*
 * Creates the view binding for DownLoadCourseManagerActivity and returns it as the Unbinder that
 * the activity keeps and releases in onDestroy.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DownLoadCourseManagerActivity_ViewBinder implements ViewBinder<DownLoadCourseManagerActivity> {
  @Override public Unbinder bind(Finder finder, DownLoadCourseManagerActivity target, Object source) {
    return new DownLoadCourseManagerActivity_ViewBinding<>(target, finder, source);
  }
}

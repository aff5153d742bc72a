/*
 * Creates the view binding for HandoutsDownloadActivity and returns it as the Unbinder that the
 * activity releases in onDestroy.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HandoutsDownloadActivity_ViewBinder implements ViewBinder<HandoutsDownloadActivity> {
  @Override public Unbinder bind(Finder finder, HandoutsDownloadActivity target, Object source) {
    return new HandoutsDownloadActivity_ViewBinding<>(target, finder, source);
  }
}

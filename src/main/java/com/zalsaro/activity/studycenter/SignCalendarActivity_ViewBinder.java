/*
 * Gives ButterKnife a SignCalendarActivity_ViewBinding that fills SignCalendarActivity's view
 * fields from the given source.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignCalendarActivity_ViewBinder
        implements ViewBinder<SignCalendarActivity> {
  @Override public Unbinder bind(Finder finder, SignCalendarActivity target, Object source) {
    return new SignCalendarActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the binding object that fills GroupBookingListActivity's view fields and returns it as
 * the handle that later clears them.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupBookingListActivity_ViewBinder implements ViewBinder<GroupBookingListActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupBookingListActivity target, Object source) {
    return new GroupBookingListActivity_ViewBinding<>(target, finder, source);
  }
}

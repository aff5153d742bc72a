/*
 * Gives ButterKnife a StudyCenterActivity_ViewBinding that fills StudyCenterActivity's view fields
 * from the given source.
 */
package com.zalsaro.activity.studycenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StudyCenterActivity_ViewBinder
        implements ViewBinder<StudyCenterActivity> {
  @Override public Unbinder bind(Finder finder, StudyCenterActivity target, Object source) {
    return new StudyCenterActivity_ViewBinding<>(target, finder, source);
  }
}

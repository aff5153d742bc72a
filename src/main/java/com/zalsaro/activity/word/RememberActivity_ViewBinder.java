/*
 * Builds a RememberActivity_ViewBinding for the given target and source and returns it as the
 * Unbinder that later clears those bindings.
 */
package com.zalsaro.activity.word;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RememberActivity_ViewBinder implements ViewBinder<RememberActivity> {
  @Override
  public Unbinder bind(Finder finder, RememberActivity target, Object source) {
    return new RememberActivity_ViewBinding<>(target, finder, source);
  }
}

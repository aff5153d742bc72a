/*
 * Creates a TodayTaskCompleteFragment_ViewBinding for the target fragment and returns it as the
 * Unbinder that later releases those bindings.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TodayTaskCompleteFragment_ViewBinder implements ViewBinder<TodayTaskCompleteFragment> {
  @Override public Unbinder bind(Finder finder, TodayTaskCompleteFragment target, Object source) {
    return new TodayTaskCompleteFragment_ViewBinding<>(target, finder, source);
  }
}

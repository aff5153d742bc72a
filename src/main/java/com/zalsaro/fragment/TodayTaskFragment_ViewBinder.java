/*
 * Creates a TodayTaskFragment_ViewBinding for the target fragment and returns it as the Unbinder
 * that releases those bindings.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TodayTaskFragment_ViewBinder implements ViewBinder<TodayTaskFragment> {
  @Override public Unbinder bind(Finder finder, TodayTaskFragment target, Object source) {
    return new TodayTaskFragment_ViewBinding<>(target, finder, source);
  }
}

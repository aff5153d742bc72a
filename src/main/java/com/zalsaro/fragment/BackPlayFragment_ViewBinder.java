/*
 * Creates a BackPlayFragment_ViewBinding for the given fragment and view source. It returns that
 * binding as the Unbinder that later clears the bound fields.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackPlayFragment_ViewBinder implements ViewBinder<BackPlayFragment> {
  @Override
  public Unbinder bind(Finder finder, BackPlayFragment target, Object source) {
    return new BackPlayFragment_ViewBinding<>(target, finder, source);
  }
}

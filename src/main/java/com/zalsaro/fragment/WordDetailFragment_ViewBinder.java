/*
 * Supplies a WordDetailFragment_ViewBinding for the fragment, and that binding's constructor does
 * every view lookup.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WordDetailFragment_ViewBinder implements ViewBinder<WordDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, WordDetailFragment target, Object source) {
    return new WordDetailFragment_ViewBinding<>(target, finder, source);
  }
}

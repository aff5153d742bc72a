/*
 * Creates a WordListFragment_ViewBinding for the target, which looks up all bound views in its
 * constructor.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WordListFragment_ViewBinder implements ViewBinder<WordListFragment> {
  @Override public Unbinder bind(Finder finder, WordListFragment target, Object source) {
    return new WordListFragment_ViewBinding<>(target, finder, source);
  }
}

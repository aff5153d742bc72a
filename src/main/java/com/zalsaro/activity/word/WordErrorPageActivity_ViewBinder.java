/*
 * Lets ButterKnife bind a WordErrorPageActivity by creating the binding below, which fills the
 * fields at once and is returned as the Unbinder.
 */
package com.zalsaro.activity.word;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WordErrorPageActivity_ViewBinder implements ViewBinder<WordErrorPageActivity> {
  @Override
  public Unbinder bind(Finder finder, WordErrorPageActivity target, Object source) {
    return new WordErrorPageActivity_ViewBinding<>(target, finder, source);
  }
}

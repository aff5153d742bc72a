/*
 * Butter Knife entry point that builds a WordsListActivity_ViewBinding to bind a
 * WordsListActivity's views from the given source.
 */
package com.zalsaro.activity.word;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class WordsListActivity_ViewBinder implements ViewBinder<WordsListActivity> {
  @Override public Unbinder bind(Finder finder, WordsListActivity target, Object source) {
    return new WordsListActivity_ViewBinding<>(target, finder, source);
  }
}

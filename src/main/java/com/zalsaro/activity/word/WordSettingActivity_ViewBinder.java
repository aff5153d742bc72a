/*
 * Butter Knife entry point that builds a WordSettingActivity_ViewBinding to bind a
 * WordSettingActivity's views from the given source.
 */
package com.zalsaro.activity.word;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class WordSettingActivity_ViewBinder implements ViewBinder<WordSettingActivity> {
  @Override public Unbinder bind(Finder finder, WordSettingActivity target, Object source) {
    return new WordSettingActivity_ViewBinding<>(target, finder, source);
  }
}

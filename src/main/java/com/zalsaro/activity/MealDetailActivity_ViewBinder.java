/*
 * Gives ButterKnife a MealDetailActivity_ViewBinding that fills a MealDetailActivity's view fields
 * from the given source.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MealDetailActivity_ViewBinder implements ViewBinder<MealDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, MealDetailActivity target, Object source) {
    return new MealDetailActivity_ViewBinding<>(target, finder, source);
  }
}

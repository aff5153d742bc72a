/*
 * Lets ButterKnife bind RememberWordActivity by returning a new RememberWordActivity_ViewBinding
 * for each bind call's target, finder and source.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 布局载入（绑定视图）
 */

public final class RememberWordActivity_ViewBinder implements ViewBinder<RememberWordActivity> {
  @Override
  public Unbinder bind(Finder finder, RememberWordActivity target, Object source) {
    return new RememberWordActivity_ViewBinding<>(target, finder, source);
  }
}

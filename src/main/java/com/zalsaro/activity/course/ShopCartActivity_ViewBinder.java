/*
 * Creates the ShopCartActivity_ViewBinding that looks up the target's views and wires the charge
 * button when bind is called.
 */
package com.zalsaro.activity.course;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShopCartActivity_ViewBinder implements ViewBinder<ShopCartActivity> {
  @Override
  public Unbinder bind(Finder finder, ShopCartActivity target, Object source) {
    return new ShopCartActivity_ViewBinding<>(target, finder, source);
  }
}

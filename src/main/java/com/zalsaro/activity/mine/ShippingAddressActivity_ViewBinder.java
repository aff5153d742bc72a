/*
 * Gives ButterKnife the factory for this activity: bind builds a
 * ShippingAddressActivity_ViewBinding, which fills the view fields and serves as the Unbinder.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShippingAddressActivity_ViewBinder implements ViewBinder<ShippingAddressActivity> {
  @Override
  public Unbinder bind(Finder finder, ShippingAddressActivity target, Object source) {
    return new ShippingAddressActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Binds an AddressEditActivity by creating its view binding, whose unbind clears the bound fields.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressEditActivity_ViewBinder implements ViewBinder<AddressEditActivity> {
  @Override public Unbinder bind(Finder finder, AddressEditActivity target, Object source) {
    return new AddressEditActivity_ViewBinding<>(target, finder, source);
  }
}

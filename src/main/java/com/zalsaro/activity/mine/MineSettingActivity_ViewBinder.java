/*
 * Gives ButterKnife a factory: bind creates a MineSettingActivity_ViewBinding, which fills the
 * activity's view fields and serves as its Unbinder.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineSettingActivity_ViewBinder implements ViewBinder<MineSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, MineSettingActivity target, Object source) {
    return new MineSettingActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Gives ButterKnife a MessageManagerSettingActivity_ViewBinding that fills the activity's view
 * fields from the given source.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageManagerSettingActivity_ViewBinder implements ViewBinder<MessageManagerSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, MessageManagerSettingActivity target, Object source) {
    return new MessageManagerSettingActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Binds a VerifyPhoneNumActivity by creating a VerifyPhoneNumActivity_ViewBinding, whose returned
 * Unbinder later clears the same fields.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class VerifyPhoneNumActivity_ViewBinder implements ViewBinder<VerifyPhoneNumActivity> {
  @Override public Unbinder bind(Finder finder, VerifyPhoneNumActivity target, Object source) {
    return new VerifyPhoneNumActivity_ViewBinding<>(target, finder, source);
  }
}

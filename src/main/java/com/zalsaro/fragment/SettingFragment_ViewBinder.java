/*
 * Gives ButterKnife a SettingFragment binder whose bind returns a new SettingFragment_ViewBinding
 * as the Unbinder.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingFragment_ViewBinder implements ViewBinder<SettingFragment> {
    @Override public Unbinder bind(Finder finder, SettingFragment target, Object source) {
        return new SettingFragment_ViewBinding<>(target, finder, source);
    }
}

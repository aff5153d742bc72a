/*
 * Butter Knife entry point for MainListFragment. bind hands back a new
 * MainListFragment_ViewBinding, which looks up all the views at once.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainListFragment_ViewBinder implements ViewBinder<MainListFragment> {
    @Override
    public Unbinder bind(Finder finder, MainListFragment target, Object source) {
        return new MainListFragment_ViewBinding<>(target, finder, source);
    }
}

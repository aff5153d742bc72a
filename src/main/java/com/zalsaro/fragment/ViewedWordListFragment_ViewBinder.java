/*
 * Creates the ViewedWordListFragment_ViewBinding that assigns the fragment's bound views for
 * ButterKnife.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 自定义ViewBinder
 */
public final class ViewedWordListFragment_ViewBinder implements ViewBinder<ViewedWordListFragment> {

    @Override
    public Unbinder bind(Finder finder, ViewedWordListFragment target, Object source) {
        return new ViewedWordListFragment_ViewBinding<>(target, finder, source);
    }
}

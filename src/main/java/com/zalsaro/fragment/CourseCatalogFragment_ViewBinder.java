/*
 * Gives ButterKnife a factory for CourseCatalogFragment: bind creates a
 * CourseCatalogFragment_ViewBinding that sets the fragment's view fields from source.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseCatalogFragment_ViewBinder implements ViewBinder<CourseCatalogFragment> {
    @Override
    public Unbinder bind(Finder finder, CourseCatalogFragment target, Object source) {
        return new CourseCatalogFragment_ViewBinding<>(target, finder, source);
    }
}

/*
 * Butter Knife view binder that hands the fragment, finder and source to a new
 * CustomBottomSheetDialogFragment_ViewBinding.
 */
package com.zalsaro.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * @description 绑定BottomSheetDialogFragment
 */
public final class CustomBottomSheetDialogFragment_ViewBinder implements ViewBinder<CustomBottomSheetDialogFragment> {
    @Override
    public Unbinder bind(Finder finder, CustomBottomSheetDialogFragment target, Object source) {
        // The caller keeps this binding as its Unbinder, to release the views later.
        return new CustomBottomSheetDialogFragment_ViewBinding<>(target, finder, source);
    }
}

/*
 * Creates the view binding for UploadAnswerSheetActivity, passing the target, finder and source to
 * UploadAnswerSheetActivity_ViewBinding, whose constructor does all the work.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * UploadAnswerSheetActivity绑定类
 *
 */
public final class UploadAnswerSheetActivity_ViewBinder
        implements ViewBinder<UploadAnswerSheetActivity> {
    @Override
    public Unbinder bind(Finder finder, UploadAnswerSheetActivity target, Object source) {
        return new UploadAnswerSheetActivity_ViewBinding<>(target, finder, source);
    }
}

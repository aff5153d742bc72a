/*
 * Gives ButterKnife a factory for CourseDataFragment: bind creates a
 * CourseDataFragment_ViewBinding that sets the fragment's view fields from source.
 */
package com.zalsaro.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseDataFragment_ViewBinder implements ViewBinder<CourseDataFragment> {
    @Override
    public Unbinder bind(Finder finder, CourseDataFragment target, Object source) {
        return new CourseDataFragment_ViewBinding<>(target, finder, source);
    }
}

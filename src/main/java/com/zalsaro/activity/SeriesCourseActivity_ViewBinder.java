/*
 * Gives ButterKnife a SeriesCourseActivity_ViewBinding for the target and source, which does every
 * view lookup and listener hookup.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SeriesCourseActivity_ViewBinder implements ViewBinder<SeriesCourseActivity> {
    @Override
    public Unbinder bind(Finder finder, SeriesCourseActivity target, Object source) {
        return new SeriesCourseActivity_ViewBinding<>(target, finder, source);
    }
}

/*
 * Factory ButterKnife uses for a ResultAnalysisActivity: each bind call builds a
 * ResultAnalysisActivity_ViewBinding that fills the activity's view fields and returns it as the
 * Unbinder.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResultAnalysisActivity_ViewBinder implements ViewBinder<ResultAnalysisActivity> {
    @Override
    public Unbinder bind(Finder finder, ResultAnalysisActivity target,
            Object source) {
        return new ResultAnalysisActivity_ViewBinding<>(target, finder, source);
    }
}

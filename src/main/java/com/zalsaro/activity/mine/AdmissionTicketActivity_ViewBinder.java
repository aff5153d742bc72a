/*
 * Implements ButterKnife's ViewBinder for AdmissionTicketActivity by returning a new
 * AdmissionTicketActivity_ViewBinding, which assigns the views and serves as the Unbinder.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdmissionTicketActivity_ViewBinder implements ViewBinder<AdmissionTicketActivity> {
    @Override
    public Unbinder bind(Finder finder, AdmissionTicketActivity target, Object source) {
        return new AdmissionTicketActivity_ViewBinding<>(target, finder, source);
    }
}

/*
 * Implements ButterKnife's ViewBinder for AdmissionTicketInfoActivity by returning a new
 * AdmissionTicketInfoActivity_ViewBinding, which assigns the views and serves as the Unbinder.
 */
package com.zalsaro.activity.mine;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdmissionTicketInfoActivity_ViewBinder implements ViewBinder<AdmissionTicketInfoActivity> {
    @Override
    public Unbinder bind(Finder finder, AdmissionTicketInfoActivity target, Object source) {
        return new AdmissionTicketInfoActivity_ViewBinding<>(target, finder, source);
    }
}

/*
 * Gives ButterKnife a factory that builds a MockExamActivity_ViewBinding for the target activity.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MockExamActivity_ViewBinder implements ViewBinder<MockExamActivity> {
  @Override public Unbinder bind(Finder finder, MockExamActivity target, Object source) {
    return new MockExamActivity_ViewBinding<>(target, finder, source);
  }
}

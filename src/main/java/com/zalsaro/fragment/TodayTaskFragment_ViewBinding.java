/*
 * Butter Knife binder for TodayTaskFragment: the constructor finds the task RecyclerView and the
 * SwipeRefreshLayout in source and assigns them to the fragment's fields, failing if either view
 * is absent, and unbind later nulls both fields and drops the target.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class TodayTaskFragment_ViewBinding<T extends TodayTaskFragment> implements Unbinder {
  protected T target;

  public TodayTaskFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRvTodayTaskList = finder.findRequiredViewAsType(source, R.id.rv_today_task_list, "field 'mRvTodayTaskList'", RecyclerView.class);
    target.mSwipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvTodayTaskList = null;
    target.mSwipeContainer = null;

    this.target = null;
  }
}

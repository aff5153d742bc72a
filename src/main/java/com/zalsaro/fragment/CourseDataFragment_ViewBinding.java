/*
 * Fills CourseDataFragment's five view fields from source, and each lookup fails if its id is
 * missing; unbind sets them back to null. No click listeners are attached, so unbind only has
 * fields to clear.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CustomListView;

public class CourseDataFragment_ViewBinding<T extends CourseDataFragment> implements Unbinder {
  protected T target;

  public CourseDataFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mContentView = finder.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mFavorListLayout = finder.findRequiredView(source, R.id.ll_recommend_course, "field 'mFavorListLayout'");
    target.mFavorListView = finder.findRequiredViewAsType(source, R.id.clv_favor_container, "field 'mFavorListView'", CustomListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeLayout = null;
    target.mEmptyView = null;
    target.mContentView = null;
    target.mFavorListLayout = null;
    target.mFavorListView = null;

    this.target = null;
  }
}

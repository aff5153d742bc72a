/*
 * Looks up the RecyclerView and SwipeRefreshLayout by id in the given source and assigns them to
 * the fragment's package-private fields. unbind sets both back to null and drops the target.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class BackPlayFragment_ViewBinding<T extends BackPlayFragment> implements Unbinder {
  protected T target;

  public BackPlayFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRvBackPlayList = finder.findRequiredViewAsType(source, R.id.rv_back_play_list, "field 'mRvBackPlayList'", RecyclerView.class);
    target.mSwipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvBackPlayList = null;
    target.mSwipeContainer = null;

    this.target = null;
  }
}

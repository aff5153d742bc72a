/*
 * Fills CourseCatalogFragment's view fields from source and wires the search button to seachvideo;
 * unbind undoes both. The constructor must run after the layout is inflated, because each lookup
 * is required and fails when its id is absent.
 */
package com.zalsaro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class CourseCatalogFragment_ViewBinding<T extends CourseCatalogFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View seachButton;

  public CourseCatalogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mPageContainer = finder.findRequiredViewAsType(source, R.id.ll_page_container, "field 'mPageContainer'", LinearLayout.class);
    target.mPageTitle = finder.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mPageTitle'", TextView.class);
    target.mSpinner = finder.findRequiredViewAsType(source, R.id.spinner_page_container, "field 'mSpinner'", Spinner.class);
    target.mCourseListView = finder.findRequiredViewAsType(source, R.id.clv_detail_container, "field 'mCourseListView'", ListView.class);
    target.mseachVideo = finder.findRequiredViewAsType(source, R.id.seach_video, "field 'mseachVideo'", EditText.class);
    View view;
    view = finder.findRequiredView(source, R.id.seach_but, "method 'seachvideo'");
    seachButton = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling seachvideo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.seachvideo();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment's null checks on mSwipeLayout skip all indicator work.
    target.mSwipeLayout = null;
    target.mEmptyView = null;
    target.mPageContainer = null;
    target.mPageTitle = null;
    target.mSpinner = null;
    target.mCourseListView = null;
    target.mseachVideo = null;

    // Removing the listener stops later clicks from reaching the fragment.
    seachButton.setOnClickListener(null);
    seachButton = null;

    this.target = null;
  }
}

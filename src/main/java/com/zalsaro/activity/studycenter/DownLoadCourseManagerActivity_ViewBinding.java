/*
 * Finds each view field of DownLoadCourseManagerActivity in the given source and routes the
 * select-all and start buttons to clickEvent. unbind reverses both steps. The findRequired lookups
 * fail when an id is absent from the layout, so the layout and these ids must stay in step. The
 * two button views are held in fields so unbind can detach their listeners.
 */
package com.zalsaro.activity.studycenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class DownLoadCourseManagerActivity_ViewBinding<T extends DownLoadCourseManagerActivity> implements Unbinder {
  protected T target;

  private View selectAllView;

  private View startView;

  public DownLoadCourseManagerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvCourseDownList = finder.findRequiredViewAsType(source, R.id.rv_course_down_list, "field 'mRvCourseDownList'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.tv_download_select_all, "field 'mTvDownloadSelectAll' and method 'clickEvent'");
    target.mTvDownloadSelectAll = finder.castView(view, R.id.tv_download_select_all, "field 'mTvDownloadSelectAll'", TextView.class);
    selectAllView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls clickEvent
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickEvent(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_download_start, "field 'mTvDownloadStart' and method 'clickEvent'");
    target.mTvDownloadStart = finder.castView(view, R.id.tv_download_start, "field 'mTvDownloadStart'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickEvent(clickedView);
      }
    });
    target.mSwipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mTvTipPageCount = finder.findRequiredViewAsType(source, R.id.tv_tip_page_count, "field 'mTvTipPageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so each binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvCourseDownList = null;
    target.mTvDownloadSelectAll = null;
    target.mTvDownloadStart = null;
    target.mSwipeContainer = null;
    target.mTvTipPageCount = null;

    // Detaching the listeners stops clicks after unbind from reaching a target whose fields are
    // now null.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}

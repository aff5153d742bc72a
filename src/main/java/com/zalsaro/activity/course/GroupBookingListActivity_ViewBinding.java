/*
 * Assigns each @BindView field of GroupBookingListActivity from the layout when constructed.
 * unbind nulls those fields and drops the target, and may run only once. No click listeners are
 * set here; the activity attaches its own after binding.
 */
package com.zalsaro.activity.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class GroupBookingListActivity_ViewBinding<T extends GroupBookingListActivity> implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  public GroupBookingListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // string names the field in that error.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mSeachVideo = finder.findRequiredViewAsType(source, R.id.seach_video, "field 'mSeachVideo'", EditText.class);
    target.mSeachBut = finder.findRequiredViewAsType(source, R.id.seach_but, "field 'mSeachBut'", ImageView.class);
    target.mRvCoursePin = finder.findRequiredViewAsType(source, R.id.rv_course_pin, "field 'mRvCoursePin'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mSeachVideo = null;
    target.mSeachBut = null;
    target.mRvCoursePin = null;
    // Once cleared, the activity's code that runs later, such as refreshData's failure callback,
    // sees null here.
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}

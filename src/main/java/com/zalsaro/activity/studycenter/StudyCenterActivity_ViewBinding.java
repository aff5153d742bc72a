/*
 * Binds the study center screen's views into fields of the target activity and clears them again.
 * The constructor looks up each view by id in the source through the Finder, requires it to exist
 * and, for all but one, to have the given type, and stores it on the target. unbind nulls the same
 * fields and then drops the target. The constructor must run before unbind, and unbind may run
 * only once, because a second call finds no target and throws.
 */
package com.zalsaro.activity.studycenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class StudyCenterActivity_ViewBinding<T extends StudyCenterActivity> implements Unbinder {
  protected T target;

  public StudyCenterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text passed with each lookup names the field, so the exception Butterknife's
    // Finder raises when a required view is missing or of the wrong type says which field failed.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    // commonTitle is looked up with findRequiredView and no type, so it is kept as a plain View.
    target.commonTitle = finder.findRequiredView(source, R.id.common_title_center, "field 'commonTitle'");
    target.mTvStudyCenterWeek = finder.findRequiredViewAsType(source, R.id.tv_study_center_week, "field 'mTvStudyCenterWeek'", TextView.class);
    target.mRvStudyCenterTask = finder.findRequiredViewAsType(source, R.id.rv_study_center_task, "field 'mRvStudyCenterTask'", RecyclerView.class);
    target.mSwipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mTvStudyCenterThisWeek = finder.findRequiredViewAsType(source, R.id.tv_study_center_this_week, "field 'mTvStudyCenterThisWeek'", TextView.class);
    target.mTvStudyCenterMyCourse = finder.findRequiredViewAsType(source, R.id.tv_study_center_my_course, "field 'mTvStudyCenterMyCourse'", TextView.class);
    target.mTvStudyCenterToday = finder.findRequiredViewAsType(source, R.id.tv_study_center_today, "field 'mTvStudyCenterToday'", TextView.class);
    target.mTvStudyCenterTask = finder.findRequiredViewAsType(source, R.id.tv_study_center_task, "field 'mTvStudyCenterTask'", TextView.class);
    target.mRvStudyCenterCategoryTitle = finder.findRequiredViewAsType(source, R.id.rv_study_center_category_title, "field 'mRvStudyCenterCategoryTitle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This throws because this.target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.commonTitle = null;
    target.mTvStudyCenterWeek = null;
    target.mRvStudyCenterTask = null;
    target.mSwipeContainer = null;
    target.mTvStudyCenterThisWeek = null;
    target.mTvStudyCenterMyCourse = null;
    target.mTvStudyCenterToday = null;
    target.mTvStudyCenterTask = null;
    target.mRvStudyCenterCategoryTitle = null;

    // Dropping the reference lets the activity be collected even while this binding is still held.
    this.target = null;
  }
}

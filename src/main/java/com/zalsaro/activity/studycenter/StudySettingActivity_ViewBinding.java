/*
 * Binds the study settings screen's views into the target activity's fields and clears them again.
 * The constructor finds each view by id in the source through the Finder, requires it to exist
 * with the given type, and assigns it to the target; unbind nulls those same fields and then drops
 * the target. The activity relies on that nulling: its network callbacks check the switch and
 * refresh layout for null, because unbind runs in onDestroy. A second unbind throws, since the
 * target is already gone.
 */
package com.zalsaro.activity.studycenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

public class StudySettingActivity_ViewBinding<T extends StudySettingActivity> implements Unbinder {
  protected T target;

  public StudySettingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mSbSwitchNotify = finder.findRequiredViewAsType(source, R.id.sb_switch_notify, "field 'mSbSwitchNotify'", SwitchButton.class);
    target.mRvStudyTaskList = finder.findRequiredViewAsType(source, R.id.rv_study_task_list, "field 'mRvStudyTaskList'", RecyclerView.class);
    target.mTvStudyTaskSave = finder.findRequiredViewAsType(source, R.id.tv_study_task_save, "field 'mTvStudyTaskSave'", TextView.class);
    // The field mSwipeRefreshLayout is filled from the id swipe_container.
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails fast on a repeated unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mSbSwitchNotify = null;
    target.mRvStudyTaskList = null;
    target.mTvStudyTaskSave = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}

/*
 * Looks up each of WeekStudyActivity's six bound views by id in the given source and assigns them
 * to its fields, while unbind() sets them all back to null. The binding keeps a reference to the
 * target only until unbind, so a second unbind call throws.
 */
package com.zalsaro.activity.studycenter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class WeekStudyActivity_ViewBinding<T extends WeekStudyActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails here, and the quoted
   * field name identifies it in the error.
   */
  public WeekStudyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.commonTitle = finder.findRequiredView(source, R.id.common_title_center, "field 'commonTitle'");
    target.mRvWeekTaskList = finder.findRequiredViewAsType(source, R.id.rv_week_task_list, "field 'mRvWeekTaskList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.commonTitle = null;
    target.mRvWeekTaskList = null;

    this.target = null;
  }
}

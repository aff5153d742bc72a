/*
 * Assigns the five view fields of HandoutsDownloadActivity from the source. The findRequired
 * lookups fail when an id is missing from the layout. There are no click listeners here, so unbind
 * only nulls the fields and drops the target.
 */
package com.zalsaro.activity.studycenter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class HandoutsDownloadActivity_ViewBinding<T extends HandoutsDownloadActivity> implements Unbinder {
  protected T target;

  public HandoutsDownloadActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mLlContainerHandout = finder.findRequiredViewAsType(source, R.id.ll_container_handout, "field 'mLlContainerHandout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mLlContainerHandout = null;

    this.target = null;
  }
}

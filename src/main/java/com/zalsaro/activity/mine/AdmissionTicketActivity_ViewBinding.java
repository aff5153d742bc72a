/*
 * Assigns AdmissionTicketActivity's six view fields by looking up each id in source through the
 * finder, and clears them again in unbind. findRequiredViewAsType fails when a view is absent or
 * has another type, and the quoted field description is used in the failure message. A layout
 * missing any of these ids therefore cannot be bound.
 */
package com.zalsaro.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class AdmissionTicketActivity_ViewBinding<T extends AdmissionTicketActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  public AdmissionTicketActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvAdmissionTicketContainer = finder.findRequiredViewAsType(source, R.id.rv_admission_ticket_container, "field 'mRvAdmissionTicketContainer'", RecyclerView.class);
    target.mSrlMineAdmission = finder.findRequiredViewAsType(source, R.id.srl_mine_admission, "field 'mSrlMineAdmission'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvAdmissionTicketContainer = null;
    target.mSrlMineAdmission = null;

    this.target = null;
  }
}

/*
 * Binds MineGroupBookingActivity's title bar views, the mRvMineCoureGroup list and the
 * mSrlRefreshMine refresh layout to the activity's fields when constructed, and clears the fields
 * again in unbind.
 */
package com.zalsaro.activity.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class MineGroupBookingActivity_ViewBinding<T extends MineGroupBookingActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: findRequiredViewAsType throws if the id is missing from source or the
   * view has another type, and the error names the field.
   */
  public MineGroupBookingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvMineCoureGroup = finder.findRequiredViewAsType(source, R.id.rv_mine_coure_group, "field 'mRvMineCoureGroup'", RecyclerView.class);
    target.mSrlRefreshMine = finder.findRequiredViewAsType(source, R.id.srl_refresh_mine, "field 'mSrlRefreshMine'", SwipeRefreshLayout.class);
  }

  /**
   * Can succeed only once, because target is nulled at the end; a second call throws. Nulling the
   * fields drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvMineCoureGroup = null;
    target.mSrlRefreshMine = null;

    this.target = null;
  }
}

/*
 * Looks up each view the settings activity declares, stores it in the matching field and wires the
 * quit button's click to clickView; unbind reverses all of it. Lookups are required, so a layout
 * missing one of these ids fails at bind time with the quoted field name in the message.
 */
package com.zalsaro.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class MineSettingActivity_ViewBinding<T extends MineSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the quit button.
   */
  private View clickedView;

  public MineSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mLlMineSettings = finder.findRequiredViewAsType(source, R.id.ll_mine_settings, "field 'mLlMineSettings'", LinearLayout.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    // One lookup serves both the field and the click method, so the message names both.
    View view = finder.findRequiredView(source, R.id.tv_setting_quit, "field 'mTvSettingQuit' and method 'clickView'");
    target.mTvSettingQuit = finder.castView(view, R.id.tv_setting_quit, "field 'mTvSettingQuit'", TextView.class);
    clickedView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling clickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mLlMineSettings = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvSettingQuit = null;

    clickedView.setOnClickListener(null);
    clickedView = null;

    this.target = null;
  }
}

/*
 * Holds the view lookups for AccountSecurityActivity. The constructor finds each required view in
 * source and assigns it to the matching field on the target, and unbind sets those fields back to
 * null. unbind also drops the target, so a second call throws IllegalStateException instead of
 * running again.
 */
package com.zalsaro.activity.mine;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class AccountSecurityActivity_ViewBinding<T extends AccountSecurityActivity> implements Unbinder {
  protected T target;

  public AccountSecurityActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted description names the field in the error raised when a view is missing or has the
    // wrong type.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView
            .class);
    target.mLlAccountContainer = finder.findRequiredViewAsType(source, R.id.ll_account_container, "field 'mLlAccountContainer'", LinearLayout
            .class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mLlAccountContainer = null;

    this.target = null;
  }
}

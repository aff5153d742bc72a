/*
 * Assigns the five title-bar and container views of MessageManagerSettingActivity from the source
 * by id and type; a missing view or one of the wrong type makes findRequiredViewAsType throw. No
 * click listeners are bound here. unbind nulls those fields and the target, and a second call
 * throws IllegalStateException.
 */
package com.zalsaro.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class MessageManagerSettingActivity_ViewBinding<T extends MessageManagerSettingActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is what the repeat-unbind check tests.
   */
  protected T target;

  public MessageManagerSettingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mLlMsgManager = finder.findRequiredViewAsType(source, R.id.ll_msg_manager, "field 'mLlMsgManager'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mLlMsgManager = null;

    this.target = null;
  }
}

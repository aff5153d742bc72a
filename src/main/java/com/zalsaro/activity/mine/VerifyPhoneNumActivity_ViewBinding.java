/*
 * Assigns the eight view fields of a VerifyPhoneNumActivity when constructed and clears them on
 * unbind. The constructor looks up each id in source through the Finder and stores the view in the
 * matching target field. unbind nulls every field and then the stored target, so one instance
 * serves a single bind and unbind cycle.
 */
package com.zalsaro.activity.mine;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

// Generated code from Butter Knife. Do not modify!
public class VerifyPhoneNumActivity_ViewBinding<T extends VerifyPhoneNumActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it to detect a second call.
   */
  protected T target;

  public VerifyPhoneNumActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so a layout mismatch fails at bind time.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvAccountPhoneNum = finder.findRequiredViewAsType(source, R.id.tv_account_phone_num, "field 'mTvAccountPhoneNum'", TextView.class);
    target.mEtAccountCode = finder.findRequiredViewAsType(source, R.id.et_account_code, "field 'mEtAccountCode'", EditText.class);
    target.mTvAccountSendCode = finder.findRequiredViewAsType(source, R.id.tv_account_send_code, "field 'mTvAccountSendCode'", TextView.class);
    target.mTvVerifyPhoneNext = finder.findRequiredViewAsType(source, R.id.tv_verify_phone_next, "field 'mTvVerifyPhoneNext'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvAccountPhoneNum = null;
    target.mEtAccountCode = null;
    target.mTvAccountSendCode = null;
    target.mTvVerifyPhoneNext = null;

    this.target = null;
  }
}

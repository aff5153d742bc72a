/*
 * Connects ApplyRepeatInfoActivity's annotated view fields to the views in its layout and later
 * clears them. The constructor looks up each of the 23 ids through the Finder and stores the
 * result on the target. unbind nulls the same fields and then drops the target, so each binding
 * can be released only once.
 */
package com.zalsaro.activity.studycenter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Generic over T so that subclasses of the activity can be bound with the same field assignments.
 */
public class ApplyRepeatInfoActivity_ViewBinding<T extends ApplyRepeatInfoActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each lookup uses findRequiredViewAsType, which fails with a message naming the field when the
   * id is absent or the view is of another class, so a layout that drops one of these ids breaks
   * at bind time rather than at first use.
   */
  public ApplyRepeatInfoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Ids and types here must match the @BindView declarations on the activity; a field added
    // there needs a line here and another in unbind.
    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvRepeatTip = finder.findRequiredViewAsType(source, R.id.tv_repeat_tip, "field 'mTvRepeatTip'", TextView.class);
    target.mTvRepeatCommit = finder.findRequiredViewAsType(source, R.id.tv_repeat_commit, "field 'mTvRepeatCommit'", TextView.class);
    target.mTvRepeatTitle = finder.findRequiredViewAsType(source, R.id.tv_repeat_title, "field 'mTvRepeatTitle'", TextView.class);
    target.mIvSettingAvatar = finder.findRequiredViewAsType(source, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
    target.mTvCourseContent = finder.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvCourseMain = finder.findRequiredViewAsType(source, R.id.tv_course_main, "field 'mTvCourseMain'", TextView.class);
    target.mTvCourseInclude = finder.findRequiredViewAsType(source, R.id.tv_course_include, "field 'mTvCourseInclude'", TextView.class);
    target.mTvCoursePriceShow = finder.findRequiredViewAsType(source, R.id.tv_course_price_show, "field 'mTvCoursePriceShow'", TextView.class);
    target.mTvRepeatName = finder.findRequiredViewAsType(source, R.id.tv_repeat_name, "field 'mTvRepeatName'", TextView.class);
    target.mTvRepeatPhone = finder.findRequiredViewAsType(source, R.id.tv_repeat_phone, "field 'mTvRepeatPhone'", TextView.class);
    target.mTvRepeatUserId = finder.findRequiredViewAsType(source, R.id.tv_repeat_user_id, "field 'mTvRepeatUserId'", TextView.class);
    target.mTvRepeatUserPwd = finder.findRequiredViewAsType(source, R.id.tv_repeat_user_pwd, "field 'mTvRepeatUserPwd'", TextView.class);
    target.mTvRepeatReasonShow = finder.findRequiredViewAsType(source, R.id.tv_repeat_reason_show, "field 'mTvRepeatReasonShow'", TextView.class);
    target.mLlRepeatRecommitArea = finder.findRequiredViewAsType(source, R.id.ll_repeat_recommit_area, "field 'mLlRepeatRecommitArea'", LinearLayout.class);
    target.mTvRepeatCheckStatus = finder.findRequiredViewAsType(source, R.id.tv_repeat_check_status, "field 'mTvRepeatCheckStatus'", TextView.class);
    target.mTvRepeatCheckTip = finder.findRequiredViewAsType(source, R.id.tv_repeat_check_tip, "field 'mTvRepeatCheckTip'", TextView.class);
    target.mLlRepeatToCheckArea = finder.findRequiredViewAsType(source, R.id.ll_repeat_to_check_area, "field 'mLlRepeatToCheckArea'", LinearLayout.class);
    target.mRvPicRepeatShow = finder.findRequiredViewAsType(source, R.id.rv_pic_repeat_show, "field 'mRvPicRepeatShow'", RecyclerView.class);
    target.mTvRepeatPhoneDial = finder.findRequiredViewAsType(source, R.id.tv_repeat_phone_dial, "field 'mTvRepeatPhoneDial'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the null check and all of the assignments use one reference.
    T target = this.target;
    // A second call finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same 23 fields that the constructor bound, so the activity keeps no view
    // references after onDestroy.
    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvRepeatTip = null;
    target.mTvRepeatCommit = null;
    target.mTvRepeatTitle = null;
    target.mIvSettingAvatar = null;
    target.mTvCourseContent = null;
    target.mTvCourseMain = null;
    target.mTvCourseInclude = null;
    target.mTvCoursePriceShow = null;
    target.mTvRepeatName = null;
    target.mTvRepeatPhone = null;
    target.mTvRepeatUserId = null;
    target.mTvRepeatUserPwd = null;
    target.mTvRepeatReasonShow = null;
    target.mLlRepeatRecommitArea = null;
    target.mTvRepeatCheckStatus = null;
    target.mTvRepeatCheckTip = null;
    target.mLlRepeatToCheckArea = null;
    target.mRvPicRepeatShow = null;
    target.mTvRepeatPhoneDial = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}

/*
 * Connects AppllyRepeatActivity's annotated view fields to the views of its layout and releases
 * them again. The constructor looks up each view by id through the Finder, casts it to the field's
 * type and stores it on the target. The quoted field name goes into the error for a missing or
 * mistyped view. The save button also gets a debouncing click listener that forwards to
 * saveSetting. unbind nulls every field, detaches that listener and clears target, so it may run
 * only once per binding.
 */
package com.zalsaro.activity.studycenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AppllyRepeatActivity_ViewBinding<T extends AppllyRepeatActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View saveView;

  /**
   * Runs from ButterKnife.bind in onCreate, before any view field is used.
   */
  public AppllyRepeatActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mTvRepeatTitle = finder.findRequiredViewAsType(source, R.id.tv_repeat_title, "field 'mTvRepeatTitle'", TextView.class);
    target.mIvSettingAvatar = finder.findRequiredViewAsType(source, R.id.iv_setting_avatar, "field 'mIvSettingAvatar'", RoundedImageView.class);
    target.mTvCourseContent = finder.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvCourseMain = finder.findRequiredViewAsType(source, R.id.tv_course_main, "field 'mTvCourseMain'", TextView.class);
    target.mTvCourseInclude = finder.findRequiredViewAsType(source, R.id.tv_course_include, "field 'mTvCourseInclude'", TextView.class);
    target.mTvCoursePriceShow = finder.findRequiredViewAsType(source, R.id.tv_course_price_show, "field 'mTvCoursePriceShow'", TextView.class);
    target.mEtRepeatName = finder.findRequiredViewAsType(source, R.id.et_repeat_name, "field 'mEtRepeatName'", EditText.class);
    target.mEtRepeatPhone = finder.findRequiredViewAsType(source, R.id.et_repeat_phone, "field 'mEtRepeatPhone'", EditText.class);
    target.mEtRepeatUserId = finder.findRequiredViewAsType(source, R.id.et_repeat_user_id, "field 'mEtRepeatUserId'", EditText.class);
    target.mEtRepeatUserPwd = finder.findRequiredViewAsType(source, R.id.et_repeat_user_pwd, "field 'mEtRepeatUserPwd'", EditText.class);
    target.mRvRepeatPicShow = finder.findRequiredViewAsType(source, R.id.rv_repeat_pic_show, "field 'mRvRepeatPicShow'", RecyclerView.class);
    target.mEtRepeatReason = finder.findRequiredViewAsType(source, R.id.et_repeat_reason, "field 'mEtRepeatReason'", EditText.class);
    target.mTvRepeatReasonLength = finder.findRequiredViewAsType(source, R.id.tv_repeat_reason_length, "field 'mTvRepeatReasonLength'", TextView.class);
    // The save view is found once and serves both the field and the click handler, so it uses
    // findRequiredView plus castView instead of the single typed lookup.
    View view = finder.findRequiredView(source, R.id.tv_study_task_save, "field 'mTvStudyTaskSave' and method 'saveSetting'");
    target.mTvStudyTaskSave = finder.castView(view, R.id.tv_study_task_save, "field 'mTvStudyTaskSave'", TextView.class);
    saveView = view;
    // The debouncing listener drops rapid repeated taps, so one quick double tap does not start
    // saveSetting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveSetting(v);
      }
    });
    target.mLlReasonArea = finder.findRequiredViewAsType(source, R.id.ll_reason_area, "field 'mLlReasonArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the second call fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mTvRepeatTitle = null;
    target.mIvSettingAvatar = null;
    target.mTvCourseContent = null;
    target.mTvCourseMain = null;
    target.mTvCourseInclude = null;
    target.mTvCoursePriceShow = null;
    target.mEtRepeatName = null;
    target.mEtRepeatPhone = null;
    target.mEtRepeatUserId = null;
    target.mEtRepeatUserPwd = null;
    target.mRvRepeatPicShow = null;
    target.mEtRepeatReason = null;
    target.mTvRepeatReasonLength = null;
    target.mTvStudyTaskSave = null;
    target.mLlReasonArea = null;

    // The listener is removed so the button no longer calls saveSetting after the fields are
    // cleared.
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}

/*
 * Fills every @BindView field of SignCalendarActivity by resource id when constructed, and sets
 * them all back to null in unbind. The constructor uses the required lookups, so a missing id or a
 * view of the wrong type fails at bind time instead of later in the activity. unbind may run only
 * once: it drops the held target, and a second call throws IllegalStateException.
 */
package com.zalsaro.activity.studycenter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.calendar.CalendarView;

public class SignCalendarActivity_ViewBinding<T extends SignCalendarActivity> implements Unbinder {
  protected T target;

  public SignCalendarActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    // commonTitle is a plain View, so it is looked up without a type cast.
    target.commonTitle = finder.findRequiredView(source, R.id.common_title_center, "field 'commonTitle'");
    target.mTvSignScore = finder.findRequiredViewAsType(source, R.id.tv_sign_score, "field 'mTvSignScore'", TextView.class);
    target.mTvSignMonthTitle = finder.findRequiredViewAsType(source, R.id.tv_sign_month_title, "field 'mTvSignMonthTitle'", TextView.class);
    target.mCalendarViewSign = finder.findRequiredViewAsType(source, R.id.calendar_view_sign, "field 'mCalendarViewSign'", CalendarView.class);
    target.mTvSignDayNum = finder.findRequiredViewAsType(source, R.id.tv_sign_day_num, "field 'mTvSignDayNum'", TextView.class);
    target.mTvSignGetScore = finder.findRequiredViewAsType(source, R.id.tv_sign_get_score, "field 'mTvSignGetScore'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.commonTitle = null;
    target.mTvSignScore = null;
    target.mTvSignMonthTitle = null;
    target.mCalendarViewSign = null;
    target.mTvSignDayNum = null;
    target.mTvSignGetScore = null;

    // Dropping the target keeps this binding from holding on to the finished activity.
    this.target = null;
  }
}

/*
 * Connects SettingFragment's annotated fields and its viewClick handler to views found in a
 * source, and reverses that in unbind. The constructor looks up each id through the Finder and
 * assigns twelve view fields. It also puts a debouncing click listener that calls target.viewClick
 * on seven views and remembers those seven. unbind clears the fields, the listeners and finally
 * target, so it may run once per binding; SettingFragment calls it from onDestroyView.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as the already-cleared signal.
   */
  protected T target;

  /**
   * Views wired to viewClick, kept so unbind can remove their listeners; four of them have no
   * field in SettingFragment.
   */
  private View couponClickView;

  private View schoolClickView;

  private View loginClickView;

  private View collectClickView;

  private View noteClickView;

  private View questionClickView;

  private View settingIconClickView;

  public SettingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or of another type, and the description
    // string names the field in that error.
    target.tvActivity = finder.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once, cast for the field, and the
    // same view gets the listener.
    view = finder.findRequiredView(source, R.id.ll_mine_coupon, "field 'mLlMineCoupon' and method 'viewClick'");
    target.mLlMineCoupon = finder.castView(view, R.id.ll_mine_coupon, "field 'mLlMineCoupon'", LinearLayout.class);
    couponClickView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks, on any such listener, that arrive
    // before a runnable it posts re-enables clicking. It forwards the clicked view so viewClick
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mine_school, "field 'mTvMineSchool' and method 'viewClick'");
    target.mTvMineSchool = finder.castView(view, R.id.tv_mine_school, "field 'mTvMineSchool'", TextView.class);
    schoolClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.mIvMineClass = finder.findRequiredViewAsType(source, R.id.iv_mine_class, "field 'mIvMineClass'", ImageView.class);
    target.mRlMineLogined = finder.findRequiredViewAsType(source, R.id.rl_mine_logined_area, "field 'mRlMineLogined'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.tv_mine_login, "field 'mTvMineLogin' and method 'viewClick'");
    target.mTvMineLogin = finder.castView(view, R.id.tv_mine_login, "field 'mTvMineLogin'", TextView.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.mTvMineScore = finder.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
    target.mTvMineQuestionNum = finder.findRequiredViewAsType(source, R.id.tv_mine_question_num, "field 'mTvMineQuestionNum'", TextView.class);
    target.mTvMineNoteNum = finder.findRequiredViewAsType(source, R.id.tv_mine_note_num, "field 'mTvMineNoteNum'", TextView.class);
    target.mTvMineCollectNum = finder.findRequiredViewAsType(source, R.id.tv_mine_collect_num, "field 'mTvMineCollectNum'", TextView.class);
    target.mTvMineCouponNum = finder.findRequiredViewAsType(source, R.id.tv_mine_coupon_num, "field 'mTvMineCouponNum'", TextView.class);
    target.mIvIndicator = finder.findRequiredViewAsType(source, R.id.iv_setting_indicator, "field 'mIvIndicator'", ImageView.class);
    // The remaining click targets have no field, so only the listener is set.
    view = finder.findRequiredView(source, R.id.ll_mine_collect, "method 'viewClick'");
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mine_note, "method 'viewClick'");
    noteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mine_question, "method 'viewClick'");
    questionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_mine_setting_icon, "method 'viewClick'");
    settingIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All twelve bound fields are cleared so the fragment holds no views after its view is
    // destroyed.
    target.tvActivity = null;
    target.mLlMineCoupon = null;
    target.mTvMineSchool = null;
    target.mIvMineClass = null;
    target.mRlMineLogined = null;
    target.mTvMineLogin = null;
    target.mTvMineScore = null;
    target.mTvMineQuestionNum = null;
    target.mTvMineNoteNum = null;
    target.mTvMineCollectNum = null;
    target.mTvMineCouponNum = null;
    target.mIvIndicator = null;

    // Listeners are removed from each stored view and the references dropped.
    couponClickView.setOnClickListener(null);
    couponClickView = null;
    schoolClickView.setOnClickListener(null);
    schoolClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    noteClickView.setOnClickListener(null);
    noteClickView = null;
    questionClickView.setOnClickListener(null);
    questionClickView = null;
    settingIconClickView.setOnClickListener(null);
    settingIconClickView = null;

    this.target = null;
  }
}

/*
 * Binds the study task screen's views into the target activity's fields and wires two of them to
 * its click handlers. The constructor finds each view by id through the Finder and assigns it to
 * the target. The shop cart and add-to-cart views are also given listeners that call
 * toShopCartEvent and toAddCart, and are kept in this binding's own fields. unbind nulls every
 * target field, removes those two listeners, and drops the target. A second unbind throws.
 */
package com.zalsaro.activity.studycenter;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.videoplay.HsVideoController;
import com.zalsaro.widget.PriceView;

public class StudyTaskActivity_ViewBinding<T extends StudyTaskActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can remove the listener after the target's field has been nulled.
   */
  private View shopCartView;

  private View addCartView;

  public StudyTaskActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRlVideoContainer = finder.findRequiredViewAsType(source, R.id.rl_video_container, "field 'mRlVideoContainer'", RelativeLayout.class);
    target.mTbContentStudyTask = finder.findRequiredViewAsType(source, R.id.tb_content_study_task, "field 'mTbContentStudyTask'", TabLayout.class);
    target.mVpContentStudyTask = finder.findRequiredViewAsType(source, R.id.vp_content_study_task, "field 'mVpContentStudyTask'", ViewPager.class);
    target.mIjkVideoViewStudyTask = finder.findRequiredViewAsType(source, R.id.ijk_video_view_study_task, "field 'mIjkVideoViewStudyTask'", IjkPlayerView.class);
    target.mControllerStudyTask = finder.findRequiredViewAsType(source, R.id.controller_study_task, "field 'mControllerStudyTask'", HsVideoController.class);
    // mLlForBuy is looked up with no type and kept as a plain View.
    target.mLlForBuy = finder.findRequiredView(source, R.id.ll_for_buy, "field 'mLlForBuy'");
    target.mIvChatImg = finder.findRequiredViewAsType(source, R.id.iv_chat_img, "field 'mIvChatImg'", ImageView.class);
    target.mTvChatText = finder.findRequiredViewAsType(source, R.id.tv_chat_text, "field 'mTvChatText'", TextView.class);
    target.mLlTeacherQq = finder.findRequiredViewAsType(source, R.id.ll_teacher_qq, "field 'mLlTeacherQq'", LinearLayout.class);
    target.mRlQqLayout = finder.findRequiredViewAsType(source, R.id.rl_qq_layout, "field 'mRlQqLayout'", RelativeLayout.class);
    target.mPvOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mPvOriginPrice'", PriceView.class);
    target.mTvCoursePrice = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mTvCoursePrice'", TextView.class);
    target.mRlPriceView = finder.findRequiredViewAsType(source, R.id.rl_price_view, "field 'mRlPriceView'", RelativeLayout.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both. castView then checks that the view is a LinearLayout.
    view = finder.findRequiredView(source, R.id.ll_shop_cart, "field 'mLlShopCart' and method 'toShopCartEvent'");
    target.mLlShopCart = finder.castView(view, R.id.ll_shop_cart, "field 'mLlShopCart'", LinearLayout.class);
    shopCartView = view;
    // Butterknife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread after handling one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The target parameter is final so this listener can call it.
        target.toShopCartEvent();
      }
    });
    target.mRlShopCartView = finder.findRequiredViewAsType(source, R.id.rl_shop_cart_view, "field 'mRlShopCartView'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.tv_add_cart, "field 'mTvAddCart' and method 'toAddCart'");
    target.mTvAddCart = finder.castView(view, R.id.tv_add_cart, "field 'mTvAddCart'", TextView.class);
    addCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toAddCart();
      }
    });
    target.mBtnGoBuy = finder.findRequiredViewAsType(source, R.id.btn_go_buy, "field 'mBtnGoBuy'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlVideoContainer = null;
    target.mTbContentStudyTask = null;
    target.mVpContentStudyTask = null;
    target.mIjkVideoViewStudyTask = null;
    target.mControllerStudyTask = null;
    target.mLlForBuy = null;
    target.mIvChatImg = null;
    target.mTvChatText = null;
    target.mLlTeacherQq = null;
    target.mRlQqLayout = null;
    target.mPvOriginPrice = null;
    target.mTvCoursePrice = null;
    target.mRlPriceView = null;
    target.mLlShopCart = null;
    target.mRlShopCartView = null;
    target.mTvAddCart = null;
    target.mBtnGoBuy = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    shopCartView.setOnClickListener(null);
    shopCartView = null;
    addCartView.setOnClickListener(null);
    addCartView = null;

    this.target = null;
  }
}

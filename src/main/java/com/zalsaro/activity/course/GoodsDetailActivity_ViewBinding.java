/*
 * Binds GoodsDetailActivity's view fields to views found in its layout, and routes clicks on two
 * views to the activity's toAddCart and toShopCartEvent methods. The constructor does every lookup
 * and listener setup at once. unbind undoes it: it nulls the activity's view fields, removes both
 * click listeners and drops the target. It may be called only once.
 */
package com.zalsaro.activity.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.PriceView;

public class GoodsDetailActivity_ViewBinding<T extends GoodsDetailActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the add-cart listener after it has already nulled target.mAddCart.
   */
  private View addCartView;

  private View shopCartView;

  public GoodsDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;
    View view;
    // 找到对应的布局
    view = finder.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
    target.mAddCart = view;
    addCartView = view;
    // 设置点击
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddCart();
      }
    });
    target.mBottomPriceView = finder.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
    target.mBottomCartView = finder.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
    // The AsType lookup also checks the view's class, so this view must be a PriceView or binding
    // fails.
    target.mBottomOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
    target.mBottomPriceTV = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
    target.mGroupBuyArea = finder.findRequiredView(source, R.id.ll_for_group_buy, "field 'mGroupBuyArea'");
    target.mTeacherContact = finder.findRequiredViewAsType(source, R.id.ll_teacher_contact, "field 'mTeacherContact'", LinearLayout.class);
    target.mllSingleBuy = finder.findRequiredViewAsType(source, R.id.ll_single_buy, "field 'mllSingleBuy'", LinearLayout.class);
    target.mllGroupBuy = finder.findRequiredViewAsType(source, R.id.ll_group_buy, "field 'mllGroupBuy'", LinearLayout.class);
    target.mTvSingleBuyPrice = finder.findRequiredViewAsType(source, R.id.tv_single_buy_price, "field 'mTvSingleBuyPrice'", TextView.class);
    target.mTvGroupBuyPrice = finder.findRequiredViewAsType(source, R.id.tv_group_buy_price, "field 'mTvGroupBuyPrice'", TextView.class);
    target.mTvSingleBuyText = finder.findRequiredViewAsType(source, R.id.tv_single_text, "field 'mTvSingleBuyText'", TextView.class);
    target.mTvGroupBuyText = finder.findRequiredViewAsType(source, R.id.tv_group_text, "field 'mTvGroupBuyText'", TextView.class);
    target.mAreaCourseGroupMember = finder.findRequiredView(source, R.id.ll_course_group_book, "field 'mAreaCourseGroupMember'");
    target.mTvCourseGroupTitle = finder.findRequiredViewAsType(source, R.id.tv_course_group_member, "field 'mTvCourseGroupTitle'", TextView.class);
    target.mRvCourseGroup = finder.findRequiredViewAsType(source, R.id.rv_course_group_list, "field 'mRvCourseGroup'", RecyclerView.class);
    target.tvCourseMember = finder.findRequiredViewAsType(source, R.id.tv_course_discount, "field 'tvCourseMember'", TextView.class);
    target.tvCoursePrice = finder.findRequiredViewAsType(source, R.id.tv_course_price_tag, "field 'tvCoursePrice'", TextView.class);
    // Only the click method is bound here. The view is kept only in shopCartView, so unbind can
    // detach its listener.
    view = finder.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
    shopCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toShopCartEvent();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAddCart = null;
    target.mBottomPriceView = null;
    target.mBottomCartView = null;
    target.mBottomOriginPrice = null;
    target.mBottomPriceTV = null;
    target.mGroupBuyArea = null;
    target.mTeacherContact = null;
    target.mllSingleBuy = null;
    target.mllGroupBuy = null;
    target.mTvSingleBuyPrice = null;
    target.mTvGroupBuyPrice = null;
    target.mTvSingleBuyText = null;
    target.mTvGroupBuyText = null;
    target.mAreaCourseGroupMember = null;
    target.mTvCourseGroupTitle = null;
    target.mRvCourseGroup = null;
    target.tvCourseMember = null;
    target.tvCoursePrice = null;

    // Removing the listeners stops these views from holding the anonymous classes that reference
    // the activity.
    addCartView.setOnClickListener(null);
    addCartView = null;
    shopCartView.setOnClickListener(null);
    shopCartView = null;

    this.target = null;
  }
}

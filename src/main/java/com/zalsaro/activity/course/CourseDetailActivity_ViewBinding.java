/*
 * Connects a CourseDetailActivity to its layout: the video player, the bottom price and cart area,
 * the group-buy and single-buy panels, and the share, video, replay, cart and back controls. The
 * constructor finds each required view in source, assigns it to the matching activity field and
 * attaches debouncing click listeners that call the activity's no-argument handlers. unbind must
 * run at most once after construction. It nulls every field it filled, removes each listener and
 * then clears target.
 */
package com.zalsaro.activity.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.widget.PriceView;

public class CourseDetailActivity_ViewBinding<T extends CourseDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  protected T target;

  /**
   * The views in this field and the ones below are kept so unbind can remove their listeners.
   * Three of them (notice replay, shop cart, back) are never stored on the activity, so these
   * fields are the only references to them.
   */
  private View addCartView;

  private View shareView;

  private View videoOnView;

  private View videoNextView;

  private View noticeReplayView;

  private View shopCartView;

  private View backView;

  public CourseDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so the
    // layout must contain each id bound here with a matching class.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'mVideoView'", IjkPlayerView.class);
    view = finder.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
    // Stored as a plain View with no cast, and its click calls toAddCart without passing the view.
    target.mAddCart = view;
    addCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddCart();
      }
    });
    // These three are assigned without a type check, so any view class with these ids is accepted.
    target.mBottomPriceView = finder.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
    target.mBottomCartView = finder.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
    target.mGroupBuyArea = finder.findRequiredView(source, R.id.ll_for_group_buy, "field 'mGroupBuyArea'");
    target.mTeacherContact = finder.findRequiredViewAsType(source, R.id.ll_teacher_contact, "field 'mTeacherContact'", LinearLayout.class);
    target.mllSingleBuy = finder.findRequiredViewAsType(source, R.id.ll_single_buy, "field 'mllSingleBuy'", LinearLayout.class);
    target.mllGroupBuy = finder.findRequiredViewAsType(source, R.id.ll_group_buy, "field 'mllGroupBuy'", LinearLayout.class);
    target.mTvSingleBuyPrice = finder.findRequiredViewAsType(source, R.id.tv_single_buy_price, "field 'mTvSingleBuyPrice'", TextView.class);
    target.mTvGroupBuyPrice = finder.findRequiredViewAsType(source, R.id.tv_group_buy_price, "field 'mTvGroupBuyPrice'", TextView.class);
    target.mTvSingleBuyText = finder.findRequiredViewAsType(source, R.id.tv_single_text, "field 'mTvSingleBuyText'", TextView.class);
    target.mTvGroupBuyText = finder.findRequiredViewAsType(source, R.id.tv_group_text, "field 'mTvGroupBuyText'", TextView.class);
    target.mBottomOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
    target.mBottomPriceTV = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_share_outside, "field 'mShareButton' and method 'shareEvent'");
    target.mShareButton = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_on, "field 'video_On' and method 'videoOnEvent'");
    // castView checks that the view found above is an ImageView. The same view also gets the
    // videoOnEvent listener.
    target.video_On = finder.castView(view, R.id.tv_video_on, "field 'video_On'", ImageView.class);
    videoOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoOnEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_video_next, "field 'video_next' and method 'nextEvent'");
    target.video_next = finder.castView(view, R.id.tv_video_next, "field 'video_next'", ImageView.class);
    videoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextEvent();
      }
    });
    // This binding is click-only. The view must exist, but no activity field receives it, so the
    // listener is its only link to the activity.
    view = finder.findRequiredView(source, R.id.tv_notice_replay, "method 'replayEvent'");
    noticeReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replayEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
    shopCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toShopCartEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back_outside, "method 'exitEvent'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitEvent();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard stops a repeated unbind from dereferencing listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mAddCart = null;
    target.mBottomPriceView = null;
    target.mBottomCartView = null;
    target.mGroupBuyArea = null;
    target.mTeacherContact = null;
    target.mllSingleBuy = null;
    target.mllGroupBuy = null;
    target.mTvSingleBuyPrice = null;
    target.mTvGroupBuyPrice = null;
    target.mTvSingleBuyText = null;
    target.mTvGroupBuyText = null;
    target.mBottomOriginPrice = null;
    target.mBottomPriceTV = null;
    target.mShareButton = null;
    target.video_On = null;
    target.video_next = null;

    // Each listener captures target, so it is detached before the reference is dropped. Otherwise
    // a later tap could call into the released activity.
    addCartView.setOnClickListener(null);
    addCartView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    videoOnView.setOnClickListener(null);
    videoOnView = null;
    videoNextView.setOnClickListener(null);
    videoNextView = null;
    noticeReplayView.setOnClickListener(null);
    noticeReplayView = null;
    shopCartView.setOnClickListener(null);
    shopCartView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing target last makes any later unbind hit the guard above.
    this.target = null;
  }
}

/*
 * Connects WordDetailFragment's annotated fields to views in its layout and routes taps on seven
 * of them to onViewClicked. The constructor does all lookups at once. unbind reverses them by
 * clearing the fields and listeners, and it may run only once.
 */
package com.zalsaro.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.CustomSwipeRefreshLayout;

/**
 * Holds the target and each clickable view so that unbind can detach the listeners installed here.
 */
public class WordDetailFragment_ViewBinding<T extends WordDetailFragment> implements Unbinder {
  protected T target;

  private View broadcastView;

  private View adView;

  private View settingView;

  private View shareView;

  private View markView;

  private View commentsView;

  private View killView;

  /**
   * Lookups use the required variants, which throw when an id is missing from the layout or the
   * view has the wrong type. Each description string names the field and, for clickable views, the
   * method, for use in that error message.
   */
  public WordDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvWord = finder.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
    target.tvSymbol = finder.findRequiredViewAsType(source, R.id.tv_symbol, "field 'tvSymbol'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_broadcast, "field 'ivBroadcast' and method 'onViewClicked'");
    target.ivBroadcast = finder.castView(view, R.id.iv_broadcast, "field 'ivBroadcast'", ImageView.class);
    broadcastView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, and otherwise forwards to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.tvMean = finder.findRequiredViewAsType(source, R.id.tv_mean, "field 'tvMean'", TextView.class);
    target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvAd = finder.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_ad, "field 'llAd' and method 'onViewClicked'");
    target.llAd = finder.castView(view, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    adView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tb_category_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_word_option_content, "field 'mViewPager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.ll_bottom_setting, "field 'llBottomSetting' and method 'onViewClicked'");
    target.llBottomSetting = finder.castView(view, R.id.ll_bottom_setting, "field 'llBottomSetting'", LinearLayout.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bottom_share, "field 'llBottomShare' and method 'onViewClicked'");
    target.llBottomShare = finder.castView(view, R.id.ll_bottom_share, "field 'llBottomShare'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBottomMark = finder.findRequiredViewAsType(source, R.id.iv_bottom_mark, "field 'ivBottomMark'", ImageView.class);
    view = finder.findRequiredView(source, R.id.ll_bottom_mark, "field 'llBottomMark' and method 'onViewClicked'");
    target.llBottomMark = finder.castView(view, R.id.ll_bottom_mark, "field 'llBottomMark'", LinearLayout.class);
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_comments, "field 'tvComments' and method 'onViewClicked'");
    target.tvComments = finder.castView(view, R.id.tv_comments, "field 'tvComments'", TextView.class);
    commentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_kill, "field 'ivKillWord' and method 'onViewClicked'");
    target.ivKillWord = finder.castView(view, R.id.iv_kill, "field 'ivKillWord'", ImageView.class);
    killView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", CustomSwipeRefreshLayout.class);
  }

  /**
   * Throws on a second call, because target is set to null at the end.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the fragment's own null checks, such as the one in
    // hideRefreshing, detect a destroyed view.
    target.tvWord = null;
    target.tvSymbol = null;
    target.ivBroadcast = null;
    target.ll = null;
    target.tvMean = null;
    target.ivImage = null;
    target.divider = null;
    target.tvAd = null;
    target.llAd = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.llBottomSetting = null;
    target.llBottomShare = null;
    target.ivBottomMark = null;
    target.llBottomMark = null;
    target.tvComments = null;
    target.ivKillWord = null;
    target.mSwipeLayout = null;

    // Removing the listeners stops the views from keeping the fragment reachable through their
    // anonymous listeners.
    broadcastView.setOnClickListener(null);
    broadcastView = null;
    adView.setOnClickListener(null);
    adView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    markView.setOnClickListener(null);
    markView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
    killView.setOnClickListener(null);
    killView = null;

    this.target = null;
  }
}

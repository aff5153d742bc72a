/*
 * Fills a RememberActivity's view fields from its layout and routes clicks on seven of those views
 * to the activity's onViewClicked. The constructor looks up each view by id through the Finder. A
 * missing required view or a view of the wrong type makes the lookup throw, so binding stops at
 * the first one that fails. unbind reverses the work: it nulls every field, detaches the seven
 * click listeners and then drops the target. Binding must come before any use of those fields, and
 * unbind may run only once.
 */
package com.zalsaro.activity.word;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

/**
 * Holds the target until unbind, plus the raw clickable views, which are kept only so that unbind
 * can detach their listeners.
 */
public class RememberActivity_ViewBinding<T extends RememberActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind treats null as "already cleared".
   */
  protected T target;

  /**
   * This field and the other six private View fields are set only for views that got a click
   * listener, and they are nulled again in unbind.
   */
  private View tvChangePlanView;

  private View tvWordListView;

  private View btReviewView;

  private View btStudyAgainView;

  private View tvKillView;

  private View btStudyView;

  private View llWordErrorPageView;

  /**
   * The target is stored first, so unbind can find it later. Each view is then looked up in layout
   * order, and its field is assigned as soon as it is found.
   */
  public RememberActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.backImage = finder.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
    target.pageTitle = finder.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.menuText = finder.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TextView.class);
    target.menuImage = finder.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
    target.menuMore = finder.findRequiredViewAsType(source, R.id.menu_more, "field 'menuMore'", ImageView.class);
    target.noticeText = finder.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.noticeDel = finder.findRequiredViewAsType(source, R.id.notice_del, "field 'noticeDel'", TextView.class);
    target.noticeLayout = finder.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.topBar = finder.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.textView1 = finder.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.tvDays = finder.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    // Clickable views are found untyped first and cast afterwards, because the raw View is needed
    // both for the listener and for unbind. The description string names the field and the method
    // so that a failed lookup reports both.
    view = finder.findRequiredView(source, R.id.tv_change_plan, "field 'tvChangePlan' and method 'onViewClicked'");
    target.tvChangePlan = finder.castView(view, R.id.tv_change_plan, "field 'tvChangePlan'", TextView.class);
    tvChangePlanView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before its guard resets, so a
    // quick double tap calls onViewClicked only once. Every listener here calls the same method,
    // which has to tell the views apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linearLayout = finder.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.textView2 = finder.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.tvWordCount = finder.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_word_list, "field 'tvWordList' and method 'onViewClicked'");
    target.tvWordList = finder.castView(view, R.id.tv_word_list, "field 'tvWordList'", TextView.class);
    tvWordListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The divider is bound as a plain View, with no cast, so any view type with this id is
    // accepted.
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvProgress = finder.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.tvRemain = finder.findRequiredViewAsType(source, R.id.tv_remain, "field 'tvRemain'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.bt_review, "field 'btReview' and method 'onViewClicked'");
    target.btReview = finder.castView(view, R.id.bt_review, "field 'btReview'", Button.class);
    btReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_study_again, "field 'btStudyAgain' and method 'onViewClicked'");
    target.btStudyAgain = finder.castView(view, R.id.bt_study_again, "field 'btStudyAgain'", Button.class);
    btStudyAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llComplete = finder.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.tv_kill, "field 'tvKill' and method 'onViewClicked'");
    target.tvKill = finder.castView(view, R.id.tv_kill, "field 'tvKill'", TextView.class);
    tvKillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_study, "field 'btStudy' and method 'onViewClicked'");
    target.btStudy = finder.castView(view, R.id.bt_study, "field 'btStudy'", Button.class);
    btStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llStart = finder.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    target.tvSuggest = finder.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
    target.tvBackupTime = finder.findRequiredViewAsType(source, R.id.tv_backup_time, "field 'tvBackupTime'", TextView.class);
    // The field is named mllWordErrorPage, while the id is ll_word_error_page; the description
    // string carries the field name so that errors point to the Java field.
    view = finder.findRequiredView(source, R.id.ll_word_error_page, "field 'mllWordErrorPage' and method 'onViewClicked'");
    target.mllWordErrorPage = finder.castView(view, R.id.ll_word_error_page, "field 'mllWordErrorPage'", LinearLayout.class);
    llWordErrorPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, instead of failing on the listener views,
    // which were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared, so the activity no longer holds its views
    // after unbind.
    target.backImage = null;
    target.pageTitle = null;
    target.menuText = null;
    target.menuImage = null;
    target.menuMore = null;
    target.noticeText = null;
    target.noticeDel = null;
    target.noticeLayout = null;
    target.topBar = null;
    target.textView1 = null;
    target.tvDays = null;
    target.tvChangePlan = null;
    target.linearLayout = null;
    target.textView2 = null;
    target.tvWordCount = null;
    target.tvWordList = null;
    target.divider = null;
    target.tvProgress = null;
    target.tvRemain = null;
    target.progressBar = null;
    target.btReview = null;
    target.btStudyAgain = null;
    target.llComplete = null;
    target.tvKill = null;
    target.btStudy = null;
    target.llStart = null;
    target.tvSuggest = null;
    target.tvBackupTime = null;
    target.mllWordErrorPage = null;

    // Each anonymous listener captured the final target, so a listener left on a view would keep
    // the activity reachable through that view; clearing it breaks that link.
    tvChangePlanView.setOnClickListener(null);
    tvChangePlanView = null;
    tvWordListView.setOnClickListener(null);
    tvWordListView = null;
    btReviewView.setOnClickListener(null);
    btReviewView = null;
    btStudyAgainView.setOnClickListener(null);
    btStudyAgainView = null;
    tvKillView.setOnClickListener(null);
    tvKillView = null;
    btStudyView.setOnClickListener(null);
    btStudyView = null;
    llWordErrorPageView.setOnClickListener(null);
    llWordErrorPageView = null;

    // Cleared last, so that any unbind after this point hits the IllegalStateException check
    // above.
    this.target = null;
  }
}

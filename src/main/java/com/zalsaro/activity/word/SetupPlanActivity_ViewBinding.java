/*
 * Binds the plan-setup screen's views onto the fields of a SetupPlanActivity and routes clicks on
 * two of them to its onViewClicked method, then undoes both in unbind. The constructor looks up
 * each view by id in the source through the Finder and casts it to its field's type. The two
 * clickable views are also kept in this object's own fields so unbind can detach their listeners
 * after the activity's fields are cleared. unbind can run only once, because it clears target and
 * a second call throws.
 */
package com.zalsaro.activity.word;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.WheelPickerView;

public class SetupPlanActivity_ViewBinding<T extends SetupPlanActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind. Null is the state the guard in unbind checks
   * for.
   */
  protected T target;

  /**
   * Kept apart from target.tvKill so the listener can still be removed in unbind after that field
   * is nulled.
   */
  private View viewTvKill;

  private View viewButtonOk;

  public SetupPlanActivity_ViewBinding(final T target, Finder finder, Object source) {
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
    target.tvWordCount = finder.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvKillWords = finder.findRequiredViewAsType(source, R.id.tv_kill_words, "field 'tvKillWords'", TextView.class);
    // The view is found first and cast separately because the same view fills a field and is the
    // click source. The description names both, for the error message if the id is missing.
    view = finder.findRequiredView(source, R.id.tv_kill, "field 'tvKill' and method 'onViewClicked'");
    target.tvKill = finder.castView(view, R.id.tv_kill, "field 'tvKill'", TextView.class);
    viewTvKill = view;
    // Both listeners call the same onViewClicked with the clicked view, so the activity has to
    // tell tv_kill and button_ok apart by the view itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.wheelPicker = finder.findRequiredViewAsType(source, R.id.wheel_picker, "field 'wheelPicker'", WheelPickerView.class);
    target.tvDays = finder.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onViewClicked'");
    target.buttonOk = finder.castView(view, R.id.button_ok, "field 'buttonOk'", Button.class);
    viewButtonOk = view;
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
    // A second unbind lands here because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backImage = null;
    target.pageTitle = null;
    target.menuText = null;
    target.menuImage = null;
    target.menuMore = null;
    target.noticeText = null;
    target.noticeDel = null;
    target.noticeLayout = null;
    target.topBar = null;
    target.tvWordCount = null;
    target.tvKillWords = null;
    target.tvKill = null;
    target.wheelPicker = null;
    target.tvDays = null;
    target.buttonOk = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, and through
    // them the target, alive.
    viewTvKill.setOnClickListener(null);
    viewTvKill = null;
    viewButtonOk.setOnClickListener(null);
    viewButtonOk = null;

    this.target = null;
  }
}

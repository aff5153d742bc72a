/*
 * Butter Knife binding for WordSettingActivity: the constructor finds every required view by id
 * and stores it in the activity's fields. The two clickable rows get debounced click listeners
 * that both call onViewClicked. unbind reverses this by clearing fields and listeners, and it can
 * run only once.
 */
package com.zalsaro.activity.word;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

// Generated code from Butter Knife. Do not modify!
public class WordSettingActivity_ViewBinding<T extends WordSettingActivity> implements Unbinder {
  protected T target;

  /**
   * The backup and recovery views are kept here only so unbind can remove their click listeners.
   */
  private View backupView;

  private View recoveryView;

  /**
   * Each findRequired call needs its view to exist in source; the id and the quoted field name go
   * into the error message if it does not.
   */
  public WordSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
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
    target.switchButton = finder.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
    // Clickable views are fetched as plain View, then cast into the field, because the same object
    // also needs a listener and has to be kept for unbind.
    view = finder.findRequiredView(source, R.id.ll_backup, "field 'llBackup' and method 'onViewClicked'");
    target.llBackup = finder.castView(view, R.id.ll_backup, "field 'llBackup'", LinearLayout.class);
    backupView = view;
    // DebouncingOnClickListener sends the click to onViewClicked, where the view id selects backup
    // or recovery.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_recovery, "field 'llRecovery' and method 'onViewClicked'");
    target.llRecovery = finder.castView(view, R.id.ll_recovery, "field 'llRecovery'", LinearLayout.class);
    recoveryView = view;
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
    // A second unbind fails here, because the first one set target to null at the end.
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
    target.switchButton = null;
    target.llBackup = null;
    target.llRecovery = null;

    // Listeners are removed so the views no longer hold a reference to the activity through the
    // anonymous listeners.
    backupView.setOnClickListener(null);
    backupView = null;
    recoveryView.setOnClickListener(null);
    recoveryView = null;

    this.target = null;
  }
}

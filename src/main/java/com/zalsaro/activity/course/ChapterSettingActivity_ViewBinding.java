/*
 * Connects a ChapterSettingActivity to its layout. The constructor finds each required view in
 * source, stores it on the activity's fields and sends taps on the backup and recovery rows to
 * onViewClicked. Both rows share that one method, so it has to tell them apart by the clicked
 * view. unbind undoes this once: it nulls the fields and detaches the listeners.
 */
package com.zalsaro.activity.course;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.suke.widget.SwitchButton;

public class ChapterSettingActivity_ViewBinding<T extends ChapterSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can reach this view again and remove its click listener.
   */
  private View backupView;

  private View recoveryView;

  public ChapterSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.ll_backup, "field 'llBackup' and method 'onViewClicked'");
    target.llBackup = finder.castView(view, R.id.ll_backup, "field 'llBackup'", LinearLayout.class);
    backupView = view;
    // The clicked view is passed through so onViewClicked can tell the backup row from the
    // recovery row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_recovery, "field 'llRecovery' and method 'onViewClicked'");
    target.llRecovery = finder.castView(view, R.id.ll_recovery, "field 'llRecovery'", LinearLayout.class);
    recoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookup fails if switch_image is missing or is not a SwitchButton, so the layout must
    // provide that id with that type.
    target.switchButton = finder.findRequiredViewAsType(source, R.id.switch_image, "field 'switchButton'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here before it can dereference views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llBackup = null;
    target.llRecovery = null;
    target.switchButton = null;

    backupView.setOnClickListener(null);
    backupView = null;
    recoveryView.setOnClickListener(null);
    recoveryView = null;

    this.target = null;
  }
}

/*
 * Binding for the bottom-sheet fragment: it binds no views and only holds the target until unbind,
 * and a second unbind throws IllegalStateException.
 */
package com.zalsaro.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CustomBottomSheetDialogFragment_ViewBinding<T extends CustomBottomSheetDialogFragment> implements Unbinder {
  protected T target;

  public CustomBottomSheetDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

/*
 * Wires a TodayTaskCompleteFragment's view fields and click handling. The constructor looks up
 * each view by id, casts it and assigns it to the target. It also attaches debounced click
 * listeners to the share and back buttons, and both listeners call onViewClicked. unbind reverses
 * this by nulling the fields, removing both listeners and dropping the target; a second unbind
 * throws IllegalStateException.
 */
package com.zalsaro.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class TodayTaskCompleteFragment_ViewBinding<T extends TodayTaskCompleteFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the share button's listener; the back button field below serves
   * the same purpose.
   */
  private View btShareListenerView;

  private View btBackListenerView;

  public TodayTaskCompleteFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A view that is missing or has the wrong type fails here, and the quoted text names the field
    // in the error.
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.word = finder.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
    target.linearLayout = finder.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.bt_share, "field 'btShare' and method 'onViewClicked'");
    target.btShare = finder.castView(view, R.id.bt_share, "field 'btShare'", Button.class);
    btShareListenerView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, which limits repeated share requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvBack = finder.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.parent = finder.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.bt_back, "field 'btBack' and method 'onViewClicked'");
    target.btBack = finder.castView(view, R.id.bt_back, "field 'btBack'", Button.class);
    btBackListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.word = null;
    target.linearLayout = null;
    target.btShare = null;
    target.tvBack = null;
    target.parent = null;
    target.btBack = null;

    btShareListenerView.setOnClickListener(null);
    btShareListenerView = null;
    btBackListenerView.setOnClickListener(null);
    btBackListenerView = null;

    this.target = null;
  }
}

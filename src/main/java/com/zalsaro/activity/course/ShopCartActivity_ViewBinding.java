/*
 * Binds ShopCartActivity's total text and charge button, sends charge button clicks to
 * chargeEvent, and undoes both in unbind.
 */
package com.zalsaro.activity.course;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class ShopCartActivity_ViewBinding<T extends ShopCartActivity> implements Unbinder {
  protected T target;

  private View chargeView;

  public ShopCartActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mGoodsTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_goods_total_price, "field 'mGoodsTotalPrice'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_charge_button, "field 'mChargeBtn' and method 'chargeEvent'");
    target.mChargeBtn = finder.castView(view, R.id.btn_charge_button, "field 'mChargeBtn'", Button.class);
    chargeView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap opens the confirm dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.chargeEvent();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGoodsTotalPrice = null;
    target.mChargeBtn = null;

    // chargeView is kept so that unbind can remove the listener, which would otherwise still hold
    // the target.
    chargeView.setOnClickListener(null);
    chargeView = null;

    this.target = null;
  }
}

/*
 * Fills the six view fields of the shipping address activity from the given source by id, then
 * clears them again in unbind. Each lookup is required, so a missing or wrongly typed view fails
 * at bind time and the message names the field. No click listeners are attached here, unlike the
 * settings screen's binding.
 */
package com.zalsaro.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class ShippingAddressActivity_ViewBinding<T extends ShippingAddressActivity> implements Unbinder {
  protected T target;

  public ShippingAddressActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
    target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
    target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
    target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
    target.mRvShippingAddressList = finder.findRequiredViewAsType(source, R.id.rv_shipping_address_list, "field 'mRvShippingAddressList'", RecyclerView.class);
    target.mTvShippingAddressAdd = finder.findRequiredViewAsType(source, R.id.tv_shipping_address_add, "field 'mTvShippingAddressAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCommon = null;
    target.mTvTitleCommon = null;
    target.mTvMenuText = null;
    target.mIvMenuCommonTitle = null;
    target.mRvShippingAddressList = null;
    target.mTvShippingAddressAdd = null;

    this.target = null;
  }
}

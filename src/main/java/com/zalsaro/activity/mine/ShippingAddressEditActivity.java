/*
 * Screen whose only behaviour is supplying the activity_shipping_address_edit layout to
 * CommonActivity, with onCreate adding nothing beyond the superclass setup.
 */
package com.zalsaro.activity.mine;

import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * 收货地址编辑页面
 * ShippingAddressEditActivity
 */

public class ShippingAddressEditActivity extends CommonActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

package com.zalsaro.ui.activity.study.course;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 订单支付（路由 ordersPay、pay_order）：显示服务器在路由 url 下发的页面。
 */
public class PayOrderActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "订单支付";
    }
}

package com.zalsaro.ui.activity.topic;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 物流详情（路由 express_detail）：显示服务器在路由 url 下发的页面。
 */
public class GoodsStepActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "物流详情";
    }
}

/*
 * Only supplies the fallback title; RoutePageActivity sets it when the intent passes no title
 * extra.
 */
package com.zalsaro.ui.activity.mine;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 我的分销（路由 my_distribution）：显示服务器在路由 url 下发的页面。
 */
public class MineDistributionActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "我的分销";
    }
}

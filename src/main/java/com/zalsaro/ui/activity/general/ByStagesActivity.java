/*
 * Only provides the fallback title; RoutePageActivity sets it when the intent brings no title
 * extra.
 */
package com.zalsaro.ui.activity.general;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 分期付款（路由 stages）：显示服务器在路由 url 下发的页面。
 */
public class ByStagesActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "分期付款";
    }
}

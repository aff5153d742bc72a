/*
 * Only supplies the fallback title; RoutePageActivity sets it when no title extra is passed.
 */
package com.zalsaro.ui.activity.mine;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 账单记录（路由 mybill）：显示服务器在路由 url 下发的页面。
 */
public class AccountDetailListActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "账单记录";
    }
}

package com.zalsaro.ui.activity;

/**
 * 账户明细（路由 accountDetailType）与提现记录（路由 accountRecord，type 为 draw）：显示服务器在
 * 路由 url 下发的记录列表。
 */
public class ProxyAccountActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "draw".equals(getIntent().getStringExtra("type")) ? "提现记录" : "账户明细";
    }
}
